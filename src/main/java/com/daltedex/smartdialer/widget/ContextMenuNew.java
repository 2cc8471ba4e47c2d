/*
 * Manages a horizontal action strip shown for one row of a SlidableListView. show records the row
 * position and the items to display, stops the list sliding, refreshes the adapter and posts a
 * ContextMenuScroller. createMenuView builds the strip from those items, so show must run first.
 * dismissMenu clears the selection, re-enables sliding when the swap preference is on, refreshes
 * the adapter and closes an open popup. A separate list of registered items serves only tagging
 * and lookup by id.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.AdapterUtil;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;

public class ContextMenuNew {
    /**
     * Filled by addMenuItem and used by bindItems and findItemById. createMenuView uses the
     * per-show items list instead.
     */
    private ArrayList<ContextMenuItem> registeredItems = new ArrayList<ContextMenuItem>();

    private ConfirmDialog popup;

    private ArrayList<ContextMenuItem> items;

    SlidableListView listView;

    private PullDownView pullDownView;

    /**
     * -1 means no row is selected; hasSelection tests this value and dismissMenu restores it.
     */
    int selectedPosition = -1;

    // background color of menu view
    private int menuBackground = -1;

    private int itemHeight = DimenUtil.getDimensionPixelSize(R.dimen.listitem_height);

    Context context;

    AlphaAnimation hintFade;
    AnimationSet hintAnimationSet;
    RelativeLayout hintContainer;
    ImageView hintImage;
    int animationCount;

    boolean active = false;

    private Animation.AnimationListener animationListener = new SlopHintAnimationListener(this);

    public ContextMenuNew(Context context, SlidableListView listView) {
        this.context = context;
        setListView(listView);
    }

    private void setListView(SlidableListView lv) {
        this.listView = lv;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Builds a scroll view around a horizontal row of item views and returns it. A sliding hint
     * image is layered over the row only while the hint preference is still true and there are
     * more than five items.
     */
    public View createMenuView() {
        animationCount = 0;
        TPHorizontalScrollView scroll = new TPHorizontalScrollView(this.context);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        scroll.setHorizontalScrollBarEnabled(false);

        LinearLayout linear = new LinearLayout(this.context);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        DebugLog.logVerbose(getClass(), "color value is %d", menuBackground);
        // -1 selects the skin drawable. Because -1 is also opaque white as an ARGB int, setting
        // white through setMenuBackground yields the skin drawable too.
        if (menuBackground != -1) {
            linear.setBackgroundColor(menuBackground);
        } else
            linear.setBackgroundDrawable(SkinManager.getInstance().getBackgroundDrawable(R.color.calllog_long_press_bg));
        linear.setClickable(false);

        linear.setGravity(Gravity.CENTER);
        linear.setDuplicateParentStateEnabled(false);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Each item gets one fifth of the screen width, so five items fill the row and more must
        // scroll. On a 1080 px screen each item is 216 px wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 5, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i != items.size(); ++i) {
            ContextMenuItem item = items.get(i);
            View v = item.createView(this.context);
            linear.addView(v, params);
        }
        if(PrefUtil.getKeyBoolean("pref_should_show_slop_hint", true) && items.size() > 5) {
            hintContainer = new RelativeLayout(this.context);
            hintContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            hintContainer.addView(linear);

            hintImage = new ImageView(this.context);
            hintImage.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.groupopbtn_round_appear));
            RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Integer division runs first: on a 1080 px screen this is 72 * 11 = 792 px of left
            // padding, which places the image towards the right edge.
            hintImage.setPadding(dm.widthPixels / 15 * 11, 0, 0, 0);
            hintContainer.addView(hintImage, hintParams);

            // fade in hint image
            hintFade = new AlphaAnimation(0, 1);
            hintFade.setDuration(1200);
            hintFade.setAnimationListener(animationListener);
            hintImage.startAnimation(hintFade);

            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lParams.addRule(RelativeLayout.CENTER_VERTICAL);

            hintAnimationSet = new AnimationSet(true);
            // move and fade out effect
            TranslateAnimation hintLong = new TranslateAnimation(0F, -(dm.widthPixels / 9) * 3, 0F, 0F);
            hintLong.setDuration(1200);
            hintAnimationSet.addAnimation(hintLong);

            AlphaAnimation hintOut = new AlphaAnimation(1, 0);
            hintOut.setDuration(1200);
            animationCount++;
            hintAnimationSet.addAnimation(hintOut);
            hintAnimationSet.setAnimationListener(animationListener);

            scroll.addView(hintContainer, LayoutParamsFactory.createMatchParent());
        } else {
            scroll.addView(linear);
        }
        return scroll;
    }

    public void addMenuItem(ContextMenuItem item) {
        registeredItems.add(item);
    }

    /**
     * Every registered item receives the same tag object, which replaces any earlier one.
     */
    public void bindItems(Object tag) {
        for (ContextMenuItem registeredItem : registeredItems) {
            registeredItem.setTag(tag);
        }
    }

    /**
     * Returns the first registered item with the given id, or null when none matches.
     */
    public ContextMenuItem findItemById(int id) {
        for (ContextMenuItem registeredItem : registeredItems) {
            if (registeredItem.getId() == id) return registeredItem;
        }
        return null;
    }

    public void dismissMenu() {
        selectedPosition = -1;
        active = false;
        // Sliding is restored only when the swap preference is on, otherwise the list stays
        // non-slidable after show turned it off.
        if (PrefUtil.getKeyBoolean("sac_pref_swap_enable", false))
            listView.setSlidable(true);
        BaseAdapter adapter = AdapterUtil.getAdapterOfType(BaseAdapter.class, listView);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (popup != null && popup.isShowing())
            popup.dismiss();
    }

    public boolean isActive() {
        return active;
    }

    public boolean hasSelection() {
        return selectedPosition != -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Stores the row and items that a later createMenuView call reads. The refresh lets the
     * adapter redraw rows, and it can read the selection through getSelectedPosition.
     */
    public void show(int position, ArrayList<ContextMenuItem> items) {
        selectedPosition = position;
        this.items = items;
        listView.setSlidable(false);
        BaseAdapter adapter = AdapterUtil.getAdapterOfType(BaseAdapter.class, listView);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // The scroller is not run inline but posted to the list with a 500 ms delay.
        listView.postDelayed(new ContextMenuScroller(this), 500);
    }

    public void setMenuBackground(int backgroundColor) {
        menuBackground = backgroundColor;
    }

    public void setPullDownView(PullDownView pullDownView) {
        this.pullDownView = pullDownView;
    }

    private class TPHorizontalScrollView extends HorizontalScrollView {
        public TPHorizontalScrollView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Any drag inside the strip turns the hint preference off, so later menus are built
            // without the hint. The event is still passed on for normal scrolling.
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                PrefUtil.setKey("pref_should_show_slop_hint", false);
            }
            return super.onTouchEvent(ev);
        }
    }

}
