/*
 * Runs the contacts tab of a sliding tab UI. It builds a contact list with a favorites header,
 * extra entry rows and an alphabet fast-scroller, plus a header bar and a side drawer that lists
 * contact filters. A filter is chosen by a key string ("type" or "type_subtype") that
 * loadContactsByFilter splits, hands to an asynchronous ModelContact query and uses to set up the
 * picker intent. The framework must call getView and getHeadView before the first onSlideIn, which
 * builds the list, registers observers once and binds the header bar. Boolean flags (needInitList,
 * needDataReload, needFilterRefresh, needNotify, pendingRefresh, pendingGuideKey) hold work until
 * the page slides in or the drawer opens. The page also shows the starred-contact popup, the
 * long-press context menu and the contacts-shift retry dialog.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.eden.EdenActive;
import com.daltedex.presentation.service.toast.SwitchPageToast;
import com.daltedex.smartdialer.assist.ContactPicker;
import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.assist.InterceptEventFrameLayout;
import com.daltedex.smartdialer.assist.TPicker;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.assist.slideframework.SlidingTabPage;
import com.daltedex.smartdialer.assist.slideframework.TMainTabPage;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.editperson.AccountInfo;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.adapter.ContactListAdapter;
import com.daltedex.smartdialer.model.ModelEvents.BundleResult;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.privacy.PrivatePasswordUtil;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.tperson.PersonHeaderWidget;
import com.daltedex.smartdialer.utils.AdapterUtil;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.GroupOrderStore;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PinyinHelper;
import com.daltedex.smartdialer.utils.PopupHelper;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.photo.PhotoKey;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.wechat.SyncStatus;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.ContactFilterTextView;
import com.daltedex.smartdialer.widget.ContextMenuItem;
import com.daltedex.smartdialer.widget.ContextMenuNew;
import com.daltedex.smartdialer.widget.PullDownView;
import com.daltedex.smartdialer.widget.QuickAlphabeticBarWithFavorite;
import com.daltedex.smartdialer.widget.SlidableListView;
import com.daltedex.tttt.L;
import com.daltedex.common.R;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class SlideContact extends SlidingPageBase implements Observer {

    /**
     * Runnable that starts a prepared animation on one view when a handler runs it; getView posts
     * one for its loading spinner.
     */
    class AnimationTask implements Runnable {
        
        private View targetView;
        
        private Animation animation;
        
        public AnimationTask(View target, Animation ani) {
            targetView = target;
            animation = ani;
        }
        
        @Override
        public void run() {
            targetView.startAnimation(animation);
        }
    }
    
    /**
     * The spinner task posted in getView, kept so onDestroy can remove it from the handler queue
     * if it has not run yet.
     */
    AnimationTask animationTask;

    /**
     * Set by tabViewReady; onWindowFocusChanged dereferences it, so tabViewReady must come before
     * any focus change.
     */
    private TMainTabPage.TMainTabView tabView = null;
    /**
     * Created lazily by getHeadView; onSlideIn adds the function bar to it when it has no
     * children, and bindFilterBar finds the filter controls inside it.
     */
    private FrameLayout headFrame = null;

    /**
     * Picker intent matching the currently shown contact filter.
     */
    Intent pickerIntent = null;
    
    /**
     * Shared result list for the long-press menu; buildMenuItems clears and refills it on each
     * call, so a returned list is only valid until the next long press.
     */
    private ArrayList<ContextMenuItem> selectedMenuItems = new ArrayList<ContextMenuItem>();

    /**
     * Filter key of the contact list, either a main type alone ("0" for the all-contacts filter
     * built in refreshFilterItems) or "type_subtype" such as "5_12".
     */
    String currentFilter = String.valueOf(0);

    /**
     * True when the next drawer open must create the filter ListView if missing; onDrawerOpened
     * clears it and onBackPressed sets it again after resetting to the all filter.
     */
    boolean needInitList = true;
    /**
     * When true, the next onSlideIn reloads the list with currentFilter and clears the flag; it
     * starts true so the first slide-in loads the list.
     */
    boolean needFilterRefresh = true;
    /**
     * When true, the next drawer open with a ready contact cache rebuilds the filter items;
     * handleIntent, onSlideIn (for a pending refresh) and onBackPressed set it.
     */
    boolean needDataReload = true;
    /**
     * Checked only when needFilterRefresh is false; onSlideIn then just tells the existing adapter
     * to redraw instead of querying again.
     */
    boolean needNotify = false;
    /**
     * Set to true each time showStarredPopup fills the popup, even when it returns before showing
     * it.
     */
    boolean starredShown;
    /**
     * Starred-contact popup, built on the first showStarredPopup call and reused afterwards with
     * new content.
     */
    ConfirmDialog popupDialog;

    /**
     * Set by handleIntent when new ids arrive while another page is shown; onSlideIn consumes it
     * by forcing a filter reload and posting a drawer open.
     */
    private boolean pendingRefresh = false;
    /**
     * Guards the one-time work in onSlideIn (list creation and observer registration) and the
     * entry updates in onResume.
     */
    private boolean initialized = false;
    /**
     * Start time of the current visible period; onSlideOut and onPause add the elapsed time to the
     * "duration_contact" counter.
     */
    private long slideInTime;
    /**
     * Guide type from an intent received while the page was hidden; onSlideIn then loads the all
     * filter and clears it.
     */
    private String pendingGuideKey = null;

    /**
     * Holds the "more" actions popup; the menu key, onSlideOut and showContactMoreMenu use it to
     * show or dismiss that popup.
     */
    PopupHelper popupHelper = new PopupHelper();

    int flags;
    /**
     * Number of valid ids parsed from "weixin_new_ids" by the last load of filter "10"; 0 when
     * none parse.
     */
    int weixinNewCount;
    LinkedHashSet<Pair<View, String>> pairSet = new LinkedHashSet<Pair<View, String>>();

    /**
     * Favorites header added first to the contact list; favoriteTitle starts hidden and its
     * visibility also drives the spacing rows in onResume.
     */
    View favoriteHeader;
    LinearLayout favoriteListLayout;
    TextView favoriteTitle;

    /**
     * Row kinds for the drawer list; getItemViewType maps MAIN_ITEM to 0, MAIN_ITEM_WITH_SUBITEM
     * to 1, SUB_ITEM to 2 and anything else to 0.
     */
    enum FilterItemType {
        MAIN_ITEM,
        MAIN_ITEM_WITH_SUBITEM,
        SUB_ITEM,
        GUIDE_ITEM
    }

    /**
     * One drawer row: title, icon-font glyph, filter key in the same form as currentFilter,
     * contact count and badge state; only refreshFilterItems creates them.
     */
    class FilterItem {
        String title;
        String icon;
        FilterItemType type;
        boolean selected;
        int count;
        String key;
        // number of new items shown as a badge
        int indicator;
        // whether the "new" mark is shown
        boolean showNew;

        private FilterItem() {
        }
    }

    /**
     * Adapter for the drawer list; it builds rows in code rather than from layouts, so the views
     * it reads back are the ones createItemView adds with matching ids.
     */
    class FilterItemAdapter extends ArrayAdapter<FilterItem> {
        /**
         * Badge backgrounds loaded once per adapter: the circle carries a number, the rectangle
         * carries the "new" text.
         */
        private Drawable circleBadge = SkinManager.getInstance().getDrawable2(R.drawable.plugin_shape_circle);
        private Drawable rectBadge = SkinManager.getInstance().getDrawable2(R.drawable.plugin_shape_retangle);

        public FilterItemAdapter(Context ctx) {
            super(ctx, 0);
        }

        /**
         * Fills a row by its view type; a recycled convertView is reused as is, which is correct
         * only because getItemViewType keeps rows of one type on one layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterItem item = getItem(position);
            View view = null;
            if (convertView == null) {
                view = createItemView(position);
            } else {
                view = convertView;
            }

            int filterItemColor = SkinManager.getInstance().getColor(R.color.contact_filter_item_text_color);
            int filterIndicatorColor = SkinManager.getInstance().getColor(R.color.contact_filter_item_count_color);
            // Main rows: the title and the selection glyph, plus either a number badge, a "new"
            // badge or none.
            if (getItemViewType(position) == 0) {
                TextView filter_item_title = (TextView)view.findViewById(R.id.contact_filter_item_title);
                TextView icon = (TextView)view.findViewById(R.id.contact_filter_item_icon);
                icon.setText(item.icon);

                // With a pending indicator the count is left out, so the title shows alone in the
                // item color.
                if (item.indicator > 0) {
                    String format = item.title;
                    SpannableString styledText = new SpannableString(format);
                    styledText.setSpan(new ForegroundColorSpan(filterItemColor), 0, format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    filter_item_title.setText(styledText);
                } else {
                    // Otherwise the count is added in parentheses and colored apart: title "Work"
                    // with count 12 gives "Work(12)", with characters 0 to 4 in the item color and
                    // 4 to 8 in the count color.
                    String format = item.title;
                    String count = String.format(Locale.US, "(%d)", item.count);
                    SpannableString styledText = new SpannableString(format + count);
                    styledText.setSpan(new ForegroundColorSpan(filterItemColor), 0, format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new ForegroundColorSpan(filterIndicatorColor), format.length(), styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    filter_item_title.setText(styledText);
                }

                TextView highlight = (TextView)view.findViewById(R.id.contact_filter_item_highlight);
                // The highlight view shows one icon-font glyph and color for a selected row and
                // another for an unselected one.
                if (item.selected) {
                    highlight.setText("R");
                    highlight.setTextColor(SkinManager.getInstance().getColor(R.color.contact_filter_icon_color_selected));
                } else {
                    highlight.setText("Q");
                    highlight.setTextColor(SkinManager.getInstance().getColor(R.color.contact_filter_icon_color_unselected));
                }

                TextView newMark = (TextView)view.findViewById(R.id.contact_filter_item_new_mark);
                // Badge priority: a positive indicator shows its number in the circle, else
                // showNew shows the "new" string in the rectangle, else the badge is hidden.
                if (item.indicator > 0) {
                    newMark.setBackgroundDrawable(circleBadge);
                    newMark.setText(String.valueOf(item.indicator));
                    newMark.setVisibility(View.VISIBLE);
                } else if (item.showNew) {
                    newMark.setBackgroundDrawable(rectBadge);
                    newMark.setText(getActivity().getString(R.string.new_mark));
                    newMark.setVisibility(View.VISIBLE);
                } else {
                    newMark.setVisibility(View.GONE);
                }
            } else if (getItemViewType(position) == 1) {
                TextView filter_item_title=(TextView)view.findViewById(R.id.contact_filter_item_title);
                TextView icon=(TextView)view.findViewById(R.id.contact_filter_item_icon);
                icon.setText(item.icon);
                filter_item_title.setText(item.title);
                
                filter_item_title.setTextColor(filterItemColor);

                TextView highlight = (TextView)view.findViewById(R.id.contact_filter_item_highlight);
                if (item.selected) {
                    highlight.setText("h");
                    highlight.setTextColor(SkinManager.getInstance().getColor(R.color.contact_filter_icon_color_unselected));
                } else {
                    highlight.setText("K");
                    highlight.setTextColor(SkinManager.getInstance().getColor(R.color.contact_filter_icon_color_unselected));
                }

                TextView newMark = (TextView)view.findViewById(R.id.contact_filter_item_new_mark);
                if (item.indicator > 0) {
                    newMark.setBackgroundDrawable(circleBadge);
                    newMark.setText(String.valueOf(item.indicator));
                    newMark.setVisibility(View.VISIBLE);
                } else if (item.showNew) {
                    newMark.setBackgroundDrawable(rectBadge);
                    newMark.setText(getActivity().getString(R.string.new_mark));
                    newMark.setVisibility(View.VISIBLE);
                } else {
                    newMark.setVisibility(View.GONE);
                }
            } else if (getItemViewType(position) == 2) {
                // Sub-item rows are LinearLayouts whose child 0 is the filter text and child 1 the
                // selection glyph, in the order createItemView adds them.
                LinearLayout linearLayout = (LinearLayout)view;
                ContactFilterTextView tv = (ContactFilterTextView)linearLayout.getChildAt(0);
                TextView select = (TextView)linearLayout.getChildAt(1);

                if (item.selected) {
                    select.setText("R");
                    select.setTextColor(SkinManager.getInstance().getColor(R.color.contact_filter_icon_color_selected));
                } else {
                    select.setText("Q");
                    select.setTextColor(SkinManager.getInstance().getColor(R.color.contact_filter_icon_color_unselected));
                }

                /* Handle city filter */
                if (parseFilterType(item.key) == 3) {
                    // City sub-items titled "Foreigners" or "Others" are shown with localized
                    // string resources; other titles are shown as given, with the count passed
                    // along.
                    if (item.title.equals("Foreigners")) {
                        tv.setContent(R.string.contact_filter_city_foreign, item.count);
                    } else if (item.title.equals("Others")) {
                        tv.setContent(R.string.contact_filter_city_other, item.count);
                    } else {
                        tv.setContent(item.title, item.count);
                    }
                } else {
                    tv.setContent(item.title, item.count);
                }
            }
            return view;
        }

        /**
         * Builds a row layout for the view type at the position; height comes from the
         * funcbar_height dimension so every row has the same height.
         */
        private View createItemView(int position) {
            View view = null;
            int dimenId = R.dimen.funcbar_height;
            int height = getActivity().getResources().getDimensionPixelOffset(dimenId);
            
            // Main rows use a RelativeLayout: icon, title to its right, badge to the right of the
            // title, and the highlight glyph at the right edge.
            if (getItemViewType(position) == 0 || getItemViewType(position) == 1) {
                RelativeLayout rl = new RelativeLayout(getContext());
                view = rl;
                rl.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                        R.drawable.listitem_funcbar_bg));
                rl.setPadding(0,
                        0,
                        getActivity().getResources().getDimensionPixelOffset(R.dimen.contact_filter_main_item_paddingright),
                        0);

                TextView contact_filter_item_icon = new TextView(getActivity());
                contact_filter_item_icon.setId(R.id.contact_filter_item_icon);
                contact_filter_item_icon.setGravity(Gravity.CENTER_VERTICAL);
                contact_filter_item_icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.basic_text_size_3));
                contact_filter_item_icon.setTypeface(IconFonts.iconFont);
                contact_filter_item_icon.setTextColor(SkinManager.getInstance().getColor(R.color.contact_filter_icon_color));
                int padding = DimenUtil.getPixelOffset(R.dimen.contact_filter_icon_padding);
                contact_filter_item_icon.setPadding(padding, 0, padding, 0);
               
                TextView contact_filter_item_title = new TextView(getActivity());
                contact_filter_item_title.setId(R.id.contact_filter_item_title);
                contact_filter_item_title.setGravity(Gravity.CENTER_VERTICAL);
                contact_filter_item_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.contact_filter_subitem_textsize));
                
                TextView contact_filter_item_new_mark = new TextView(getActivity());
                contact_filter_item_new_mark.setId(R.id.contact_filter_item_new_mark);
                contact_filter_item_new_mark.setTextColor(getActivity().getResources().getColor(R.color.white));
                contact_filter_item_new_mark.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.basic_text_size_8));
                contact_filter_item_new_mark.setGravity(Gravity.CENTER);

                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, height);
                // The title is placed by the icon's id, so the icon's setId must keep its value
                // for this rule to resolve.
                lp2.addRule(RelativeLayout.RIGHT_OF, R.id.contact_filter_item_icon);

                RelativeLayout.LayoutParams newMarkParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                newMarkParams.addRule(RelativeLayout.CENTER_VERTICAL);
                newMarkParams.addRule(RelativeLayout.RIGHT_OF, R.id.contact_filter_item_title);
                // The badge sits 10 pixels right of the title and is centered vertically in the
                // row.
                newMarkParams.setMargins(10, 0, 0, 0);

                TextView contact_filter_item_highlight = new TextView(getActivity());
                contact_filter_item_highlight.setId(R.id.contact_filter_item_highlight);
                contact_filter_item_highlight.setText("Q");
                contact_filter_item_highlight.setTextColor(SkinManager.getInstance().getColor(R.color.contact_filter_icon_color_unselected));
                contact_filter_item_highlight.setGravity(Gravity.CENTER);
                contact_filter_item_highlight.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.basic_text_size_3));
                contact_filter_item_highlight.setTypeface(IconFonts.iconFont);
                // The highlight glyph is pinned to the parent's right edge, so the container's
                // right padding sets its gap from the edge.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                
                rl.addView(contact_filter_item_icon, LayoutParams.WRAP_CONTENT, height);
                rl.addView(contact_filter_item_title, lp2);
                rl.addView(contact_filter_item_new_mark, newMarkParams);
                rl.addView(contact_filter_item_highlight, lp);
            } else if (getItemViewType(position) == 2) {
                LinearLayout ll = new LinearLayout(getActivity());
                view = ll;
                ll.setOrientation(LinearLayout.HORIZONTAL);

                ContactFilterTextView contact_filter_subitem_title = new ContactFilterTextView(getActivity());
                contact_filter_subitem_title.setTextSize(DimenUtil.getDimension(R.dimen.contact_filter_subitem_textsize));
                // Zero width with weight 1 lets the filter text take all width the glyph does not
                // use.
                LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 1);
                TextView contact_filter_subitem_select = new TextView(getActivity());
                contact_filter_subitem_select.setId(R.id.select_box);
                contact_filter_subitem_select.setText("Q");
                contact_filter_subitem_select.setTextColor(SkinManager.getInstance().getColor(R.color.contact_filter_icon_color_unselected));
                contact_filter_subitem_select.setGravity(Gravity.CENTER);
                contact_filter_subitem_select
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.basic_text_size_3));
                contact_filter_subitem_select.setTypeface(IconFonts.iconFont);

                ll.addView(contact_filter_subitem_title, lp0);

                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, DimenUtil.getPixelOffset(R.dimen.funcbar_height));
                lp3.gravity = Gravity.CENTER_VERTICAL;
                ll.addView(contact_filter_subitem_select, lp3);

                ll.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                        R.drawable.listitem_funcbar_bg));
                ll.setPadding(getActivity().getResources().getDimensionPixelOffset(
                        R.dimen.contact_filter_sub_item_paddingleft), 0, getActivity().getResources().getDimensionPixelOffset(
                        R.dimen.contact_filter_sub_item_paddingright), 0);
                // AbsListView.LayoutParams give the row its fixed height inside the ListView.
                ll.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
            } else if (getItemViewType(position) == 3) {
                RelativeLayout rl = new RelativeLayout(getContext());
                view = rl;
                rl.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                        R.drawable.listitem_funcbar_bg));
                rl.setPadding(0,
                        0,
                        getActivity().getResources().getDimensionPixelOffset(R.dimen.contact_filter_main_item_paddingright),
                        0);

                TextView contact_filter_item_icon = new TextView(getActivity());
                contact_filter_item_icon.setId(R.id.contact_filter_item_icon);
                contact_filter_item_icon.setGravity(Gravity.CENTER_VERTICAL);
                contact_filter_item_icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.basic_text_size_3));
                contact_filter_item_icon.setTypeface(IconFonts.iconFont);
                contact_filter_item_icon.setTextColor(SkinManager.getInstance().getColor(R.color.contact_filter_icon_color));
                int padding = DimenUtil.getPixelOffset(R.dimen.contact_filter_icon_padding);
                contact_filter_item_icon.setPadding(padding, 0, padding, 0);

                TextView contact_filter_item_title = new TextView(getActivity());
                contact_filter_item_title.setId(R.id.contact_filter_item_title);
                contact_filter_item_title.setGravity(Gravity.CENTER_VERTICAL);
                contact_filter_item_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.contact_filter_subitem_textsize));

                TextView contact_filter_item_new_mark = new TextView(getActivity());
                contact_filter_item_new_mark.setId(R.id.contact_filter_item_new_mark);
                contact_filter_item_new_mark.setTextColor(getActivity().getResources().getColor(R.color.white));
                contact_filter_item_new_mark.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.basic_text_size_8));
                contact_filter_item_new_mark.setGravity(Gravity.CENTER);

                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, height);
                lp2.addRule(RelativeLayout.RIGHT_OF, R.id.contact_filter_item_icon);

                RelativeLayout.LayoutParams newMarkParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                newMarkParams.addRule(RelativeLayout.CENTER_VERTICAL);
                newMarkParams.addRule(RelativeLayout.RIGHT_OF, R.id.contact_filter_item_title);
                newMarkParams.setMargins(10, 0, 0, 0);

                TextView contact_filter_item_highlight = new TextView(getActivity());
                contact_filter_item_highlight.setId(R.id.contact_filter_item_highlight);
                contact_filter_item_highlight.setText("K");
                contact_filter_item_highlight.setTextColor(SkinManager.getInstance().getColor(R.color.contact_filter_icon_color_unselected));
                contact_filter_item_highlight.setGravity(Gravity.CENTER);
                contact_filter_item_highlight.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.basic_text_size_3));
                contact_filter_item_highlight.setTypeface(IconFonts.iconFont);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                // City guide view
                ImageView guideImage = new ImageView(getActivity());
                guideImage.setId(R.id.contact_filter_item_guide);
                RelativeLayout.LayoutParams guideLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                guideLp.addRule(RelativeLayout.CENTER_VERTICAL);
                guideLp.addRule(RelativeLayout.LEFT_OF, R.id.contact_filter_item_highlight);

                rl.addView(contact_filter_item_icon, LayoutParams.WRAP_CONTENT, height);
                rl.addView(contact_filter_item_title, lp2);
                rl.addView(contact_filter_item_new_mark, newMarkParams);
                rl.addView(contact_filter_item_highlight, lp);
                rl.addView(guideImage, guideLp);
            }
            
            return view;
        }

        /**
         * Three layouts, matching the 0 to 2 that getItemViewType returns, so recycled views keep
         * one kind per type.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Reads the row's FilterItemType; for example a SUB_ITEM city entry returns 2 and gets the
         * LinearLayout row.
         */
        @Override
        public int getItemViewType(int position) {
            FilterItem item = getItem(position);
            int type = 0;
            switch (item.type) {
                case MAIN_ITEM:
                    type = 0;
                    break;
                case MAIN_ITEM_WITH_SUBITEM:
                    type = 1;
                    break;
                case SUB_ITEM:
                    type = 2;
                    break;
                default:
                    type = 0;
                    break;
            }
            return type;
        }
        
        /**
         * Logs the row count on each refresh and then notifies as usual.
         */
        @Override
        public void notifyDataSetChanged() {
            DebugLog.logVerbose(TAG, "notify data set change, count %d", getCount());
            super.notifyDataSetChanged();
        }
    }

    /**
     * Sub-item lists keyed by main filter type (5, 3 and 4 here); refreshFilterItems replaces the
     * whole map on each rebuild.
     */
    SparseArray<ArrayList<FilterItem>> subItemsByType;

    private static final String TAG = "SlideContact";

    /**
     * Badge in the header bar showing how many new weixin contacts arrived; bindFilterBar fills it
     * from preferences and onDrawerOpened clears it.
     */
    TextView newIndicator;

    /**
     * Indicator in the header bar; onDrawerSlide scrolls its content as the drawer moves.
     */
    private View filterIndicator;
    
    /**
     * Adapter of the contact list, created in initContactListView and shared with the alphabet bar
     * and the context menu.
     */
    ContactListAdapter contactAdapter;

    QuickAlphabeticBarWithFavorite quickAlphabeticBar;
    RelativeLayout rootLayout;
    private InterceptEventFrameLayout interceptLayout;
    /**
     * Main contact list; header rows come first, so item positions below getHeaderViewsCount are
     * headers.
     */
    SlidableListView contactListView;
    View headerView;
    LinearLayout friendEntry;
    private TextView friendCountBadge;
    LinearLayout todoEntry;
    LinearLayout privateContactEntry;
    LinearLayout contactsShiftEntry;
    View todoTopEmpty;
    View friendTopEmpty;
    /**
     * Wraps the contact list for pull-down handling; the context menu also gets a reference to it.
     */
    PullDownView pullDownView;

    TextView contactFilterText;
    TextView contactActionButton;
    private TextView superSearchButton;
    TextView groupManageButton;
    /**
     * Drawer list, created on the first drawer open that finds needInitList true.
     */
    private ListView filterListView;

    FilterItemAdapter filterAdapter;

    /**
     * Drawer root returned by getDrawerView; holds the loading view or the filter list.
     */
    private FrameLayout drawerContainer;
    View filterView;
    /**
     * Long-press menu, created on the first long press of a contact row and then reused.
     */
    ContextMenuNew contextMenu;

    /**
     * Loading view placed in the drawer while filter data is not ready; showFilterLoading adds and
     * removes it.
     */
    private View drawerLoadingView;

    /**
     * Drawer item matching currentFilter after the last rebuild; stays at its previous value when
     * no rebuilt item matches.
     */
    FilterItem selectedFilter = null;

    /**
     * Receives clicks from the filter bar, the header buttons and every child of the "more" menu.
     */
    View.OnClickListener filterClickListener = new SlideContactActionListener(this);

    /**
     * These listeners are attached in registerListeners and detached in unregisterListeners.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new ContactPrefChangeListener(this);

    private ContactSnapshot.AddedIdsListener syncListener = new ContactSyncListener(this);

    private ModelContact.ContactQueryListener queryListener = new ContactQueryCallback(this);

    View.OnClickListener actionClickListener = new SlideContactActionListener(this);

    View.OnClickListener moreClickListener = new ContactTagClickListener(this);

    private ModelContact.ContactObserver contactObserver = new ContactCacheListener(this);

    Comparator<ModelContact.FilterInfo> filterInfoComparator = new GroupOrderComparator(this);

    private AdapterView.OnItemClickListener itemClickListener = new FilterItemClickListener(this);

    /**
     * Builds a spinner that turns a full circle every 1000 ms around its center without end;
     * oneLine adds a loading text below it.
     */
    View createLoadingView(boolean oneLine) {
        RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotate.setInterpolator(lir);
        rotate.setRepeatMode(RotateAnimation.RESTART);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        rotate.setDuration(1000);

        LinearLayout loadingLayout = new LinearLayout(getActivity());
        loadingLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView loadingView = new ImageView(getActivity());
        loadingView.setImageDrawable(SkinManager.getInstance().getDrawable2(
                R.drawable.loading_circle));
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER_HORIZONTAL;
        loadingLayout.addView(loadingView, lp1);
        loadingView.startAnimation(rotate);

        if (oneLine) {

            TextView loadingText = new TextView(getActivity());
            loadingText.setTextColor(SkinManager.getInstance().getColor(R.color.loading_text_color));
            loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(
                    R.dimen.basic_text_size_6));
            loadingText.setText(R.string.loading_text);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER_HORIZONTAL;
            lp2.topMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.loading_view_margin);

            loadingLayout.addView(loadingText, lp2);
        }
        return loadingLayout;
    }

    /**
     * Builds the first view of the page: a background with a centered spinner and loading text;
     * initContactListView later adds the list under them.
     */
    @Override
    public View getView(Context ctx) {
        DebugLog.logDebug("Dana", "SlideContact getView");

        rootLayout = new RelativeLayout(ctx);
        rootLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                R.drawable.listview_bg));
        RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotate.setInterpolator(lir);
        rotate.setRepeatMode(RotateAnimation.RESTART);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        rotate.setDuration(1000);

        ImageView loadingView = new ImageView(getActivity());
        loadingView.setId(R.id.loading_circle_id);
        loadingView.setImageDrawable(SkinManager.getInstance().getDrawable2(
                R.drawable.loading_circle));
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(loadingView, lp1);
        // The spinner starts from a task posted to the shared handler, so startAnimation runs as a
        // later message on that handler.
        animationTask = new AnimationTask(loadingView, rotate);
        AppContext2.getInstance().getHandler().post(animationTask);

        TextView loadingText = new TextView(getActivity());
        loadingText.setId(R.id.loading_text_id);
        loadingText.setTextColor(SkinManager.getInstance().getColor(R.color.loading_text_color));
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(
                R.dimen.basic_text_size_6));
        loadingText.setText(R.string.loading_text);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The text sits below the spinner through the spinner's id, then gets the loading margin
        // on top.
        lp2.addRule(RelativeLayout.BELOW, R.id.loading_circle_id);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp2.topMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.loading_view_margin);

        rootLayout.addView(loadingText, lp2);

        return rootLayout;
    }

    /**
     * Reads the main type from a filter key: "5_12" has an underscore at index 1, splits to "5"
     * and gives 5; "3" parses whole to 3. A non-numeric first part throws NumberFormatException.
     */
    private int parseFilterType(String filter) {
        int filterType = 0;
        int filterTypeIndex = filter.indexOf("_");

        if (filterTypeIndex == -1) {
            filterType = Integer.parseInt(filter);
        } else {
            String[] kvList = filter.split("_");
            filterType = Integer.parseInt(kvList[0]);
        }
        return filterType;
    }

    /**
     * Returns everything after the first underscore: "5_12" gives "12", "3_a_b" gives "a_b", and a
     * key without underscore gives an empty string.
     */
    private String parseFilterSubtype(String filter) {
        String filterSubype = "";
        int filterTypeIndex = filter.indexOf("_");
        if (filterTypeIndex == -1) {
            filterSubype = "";
        } else {
            filterSubype = filter.substring(filterTypeIndex + 1);
        }
        return filterSubype;
    }

    /**
     * Wires the function bar in headFrame; it must run after the funcbar view is added there,
     * which onSlideIn does just before calling it.
     */
    private void bindFilterBar() {
        View filterBar = headFrame.findViewById(R.id.contact_filter_container);
        filterBar.setOnClickListener(filterClickListener);

        contactFilterText = (TextView)filterBar.findViewById(R.id.contact_filter);
        filterIndicator = headFrame.findViewById(R.id.contact_filter_indicator);
        
        newIndicator = (TextView)headFrame.findViewById(R.id.new_indicator);
        PrefUtil.getKeyBoolean("contact_group_guide_need_show_new", true);
        // A stored count above zero shows as a numbered circle on the header badge; zero or a
        // missing key hides it.
        int newWeixinNum = PrefUtil.getKeyInt("weixin_contact_filter_indicator", 0);
        if (newWeixinNum > 0) {
            newIndicator.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                    R.drawable.plugin_shape_circle));
            newIndicator.setText(String.valueOf(newWeixinNum));
            newIndicator.setVisibility(View.VISIBLE);
        } else {
            newIndicator.setVisibility(View.GONE);
        }

        contactActionButton = (TextView)headFrame.findViewById(R.id.contact_action);
        contactActionButton.setTypeface(IconFonts.actionIconFont);
        contactActionButton.setOnClickListener(filterClickListener);

        superSearchButton = (TextView)headFrame.findViewById(R.id.super_search);
        superSearchButton.setTypeface(IconFonts.iconFont);
        superSearchButton.setOnClickListener(filterClickListener);

        groupManageButton = (TextView)headFrame.findViewById(R.id.contact_action_group_manage);
        groupManageButton.setOnClickListener(filterClickListener);
        // The group manage button stays hidden until the drawer opens and is hidden again when it
        // closes.
        groupManageButton.setVisibility(View.GONE);
    }

    /**
     * Orders filter infos for a sub-list; the city rules apply only after setFilterMode(3).
     */
    private class FilterItemComparator implements Comparator {
        private int filterType;

        /**
         * Chinese-locale collator used as the last tie-breaker for equal counts and equal
         * initials.
         */
        private final Collator collator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareFilterItems((ModelContact.FilterInfo)lhs, (ModelContact.FilterInfo)rhs);
        }

        /**
         * Sets which main type the next sort is for; refreshFilterItems calls it right before each
         * sort because one instance is shared.
         */
        public void setFilterMode(int filterType) {
            this.filterType = filterType;
        }

        /**
         * In city mode "Others" goes last and "Foreigners" just before it. Then larger counts come
         * first, equal counts compare by pinyin initial index, and ties fall back to the collator:
         * counts 5 and 3 give -1, so the 5 entry leads.
         */
        public int compareFilterItems(ModelContact.FilterInfo lhs, ModelContact.FilterInfo rhs) {
            // Put "Others" to the tail
            if (filterType == 3) {
                // An lhs of "Foreigners" sorts after everything except "Others", and any other lhs
                // sorts before either special title.
                if (lhs.title.equals("Others")) {
                    return 1;
                } else if (lhs.title.equals("Foreigners")) {
                    if (rhs.title.equals("Others")) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else if (rhs.title.equals("Others") || rhs.title.equals("Foreigners")) {
                    return -1;
                }
            }
            int result = 0;
            if (lhs.count > rhs.count) {
                result = -1;
            } else if (lhs.count == rhs.count) {
                result = PinyinHelper.getInitialIndex(lhs.title) - PinyinHelper.getInitialIndex(rhs.title);
                if (result == 0) {
                    result = collator.compare(lhs.title, rhs.title);
                }
            } else {
                result = 1;
            }
            return result;
        }

    }

    /**
     * Single comparator reused for the city and company sorts, with the mode switched before each.
     */
    private FilterItemComparator subItemComparator = new FilterItemComparator();

    /**
     * Builds the list if needed, then links the alphabet bar found in the list view to the list
     * and its adapter, and adds a position bubble to rootLayout.
     */
    protected void initFastScroller() {
        initContactListView();
        quickAlphabeticBar =
                (QuickAlphabeticBarWithFavorite)interceptLayout
                        .findViewById(R.id.fast_scroller);
        quickAlphabeticBar.setList(contactListView);
        quickAlphabeticBar.setAdapter(contactAdapter);
        quickAlphabeticBar.setVisibility(View.VISIBLE);

        TextView positionView = new TextView(getActivity());
        positionView.setId(R.id.fastscroll_position);
        positionView.setGravity(Gravity.CENTER);
        positionView.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                R.drawable.contact_fastscroll));
        positionView.setTextColor(SkinManager.getInstance().getColor(
                R.color.list_quickshow_textColor));
        positionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(
                R.dimen.fastscroll_position_textsize));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                getActivity().getResources().getDimensionPixelOffset(R.dimen.fastscroll_position_width),
                getActivity().getResources().getDimensionPixelOffset(R.dimen.fastscroll_position_height));
        lp.addRule(RelativeLayout.BELOW, R.id.action_bar);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // Margins are scaled by density: at density 2.0 the bubble sits 130 px from the right and
        // 200 px below the action bar.
        lp.rightMargin = (int)(65 * dm.density);
        lp.topMargin = (int)(100 * dm.density);
        rootLayout.addView(positionView, lp);
        quickAlphabeticBar.setScrollPositionView(positionView);
    }

    /**
     * Shifts the filter indicator by up to 30% of its width as the drawer slides: width 100 at
     * offset 0.5 gives a 15 px scroll.
     */
    @Override
    protected void onDrawerSlide(float slideOffset) {
        int scroll = (int)((filterIndicator.getWidth() * 0.3) * slideOffset);
        filterIndicator.scrollTo(scroll, 0);
    }

    /**
     * Creates the filter list on first use, rebuilds filter items when the contact cache is ready
     * and a reload is due, and clears the new-weixin badge and its preferences.
     */
    @Override
    protected void onDrawerOpened() {
        super.onDrawerOpened();

        // The list is added to drawerContainer only once; later opens with needInitList true reuse
        // it and just clear the flag.
        if (needInitList) {
            if (filterListView == null) {
                filterListView = new ListView(getActivity());
                filterListView.setCacheColorHint(0);
                filterAdapter = new FilterItemAdapter(getActivity());
                filterListView.setAdapter(filterAdapter);
                filterListView.setDivider(null);
                filterListView.setDividerHeight(0);
                filterListView.setSelector(R.color.transparent);
                filterListView.setOnItemClickListener(itemClickListener);
                drawerContainer.addView(filterListView, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
            }
            needInitList = false;
        }

        DebugLog.logVerbose(getClass(), "is cache ready %s",
                String.valueOf(AppContext2.getInstance().getModelContact().isCacheReady()));
        // With the cache not ready the loading view stays and needDataReload stays set, so a later
        // open rebuilds the items.
        if (AppContext2.getInstance().getModelContact().isCacheReady()) {
            showFilterLoading(false);
            if (needDataReload) {
                refreshFilterItems();
                needDataReload = false;
            }
        }

        groupManageButton.setVisibility(View.VISIBLE);

        // An open context menu is closed when the drawer opens, and the alphabet bar comes back.
        if (contextMenu != null && contextMenu.hasSelection()) {
            contextMenu.dismissMenu();
            setQuickAlphabeticBarVisible(true);
        }

        // Opening the drawer with the new badge visible resets its stored count to 0 and turns off
        // the group guide "new" flag.
        if (newIndicator != null && newIndicator.getVisibility() == View.VISIBLE) {
            newIndicator.setVisibility(View.GONE);
            // Reset shared preference to zero
            PrefUtil.setKey("weixin_contact_filter_indicator", 0);
            PrefUtil.setKey("contact_group_guide_need_show_new", false);
        }
    }

    /**
     * Hides the group button again, and hides the action button when a non-default filter shows no
     * contacts.
     */
    @Override
    protected void onDrawerClosed() {
        super.onDrawerClosed();

        groupManageButton.setVisibility(View.GONE);
        // The action button stays as it is for the all filter even when the list is empty.
        if (contactAdapter.getCount() == 0
                && !String.valueOf(0).equals(currentFilter)) {
            contactActionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the favorites header: a title bar above a vertical container that holds the favorite
     * rows.
     */
    private View createFavoriteHeader() {
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);

        favoriteListLayout = new LinearLayout(getActivity());
        favoriteListLayout.setOrientation(LinearLayout.VERTICAL);
        // Touch events on the favorites rows go to a FavoriteListTouchListener bound to this page.
        favoriteListLayout.setOnTouchListener(new FavoriteListTouchListener(this));

        favoriteTitle = new TextView(getActivity());
        favoriteTitle.setGravity(Gravity.CENTER_VERTICAL);

        favoriteTitle.setText(R.string.favorite_title);
        favoriteTitle.setTextColor(SkinManager.getInstance().getColor(
                R.color.starred_title_textcolor));
        favoriteTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(
                R.dimen.basic_text_size_6));
        favoriteTitle.setPadding(
                getActivity().getResources().getDimensionPixelOffset(R.dimen.listitem_header_textpaddingleft),
                0, 0, 0);

        favoriteTitle.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                R.drawable.contact_pinhead_fav_bg));

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getActivity().getResources().getDimensionPixelOffset(R.dimen.listitem_header_height));
        lp2.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.contact_list_padding);
        ll.addView(favoriteTitle, lp2);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        ll.addView(favoriteListLayout, lp3);

        return ll;
    }

    /**
     * For the menu key, an open drawer swallows the key and an open popup is dismissed and the key
     * consumed; all other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isDrawerOpen()) {
                return true;
            }
            if (popupHelper != null && popupHelper.isShowing()) {
                popupHelper.dismiss();
                return true;
            }
            if (isSliding())
                return super.onKeyDown(keyCode, event);
        }
        boolean handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    /**
     * Shows the "more" popup under the given view, with actions chosen from the current picker
     * intent's maintype and subtype.
     */
    void showContactMoreMenu(View view) {
        ViewGroup group = (ViewGroup)SkinManager.getInstance().inflate3(getActivity(),
                R.layout.contact_more_action);
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setOnClickListener(filterClickListener);
        }

        group.setFocusableInTouchMode(true);

        View setRingtone = group.findViewById(R.id.contact_action_set_ringtone);
        View addMember = group.findViewById(R.id.contact_action_add_member);
        View addToFav = group.findViewById(R.id.contact_action_add_to_fav);
        View remove = group.findViewById(R.id.contact_action_remove_member);
        View send = group.findViewById(R.id.contact_action_send_message);
        View delete = group.findViewById(R.id.contact_action_delete_contact);

        // Without a picker intent the menu acts as for maintype 1 with an empty subtype.
        int type = 1;
        String subtype = "";
        if (pickerIntent != null) {
            type = pickerIntent.getIntExtra("maintype", 1);
            subtype = pickerIntent.getStringExtra("subtype");
        }

        boolean showSim = false;
        // showSim ends true if at least one visible account has a type that does not contain
        // "sim"; it never goes back to false once set.
        for (AccountInfo info : AppContext2.getInstance().getAccountManager().listAccounts(false)) {
            showSim = info.isVisible() && !info.getAccountType().contains("sim") ? true : showSim;
        }
        DebugLog.logVerbose(TAG, "type %d", type);
        send.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);
        // The add-to-favorites action is shown only for maintype 1 and only when showSim is true.
        if (type == 1) {
            if (showSim) {
                addToFav.setVisibility(View.VISIBLE);
            } else {
                addToFav.setVisibility(View.GONE);
            }
        } else {
            addToFav.setVisibility(View.GONE);
        }
        // Ringtone, add member and remove actions need maintype 5 with a subtype other than "0";
        // e.g. filter "5_12" shows them and "5_0" does not.
        if (type == 5 && !subtype.equals(String.valueOf(0L))) {
            setRingtone.setVisibility(View.VISIBLE);
            addMember.setVisibility(View.VISIBLE);
            remove.setVisibility(View.VISIBLE);
        } else {
            setRingtone.setVisibility(View.GONE);
            addMember.setVisibility(View.GONE);
            remove.setVisibility(View.GONE);
        }

        // The popup is offset left by funcbar_padding_contact_action_left so its right edge lines
        // up with the anchor.
        int width = getActivity().getResources().getDimensionPixelOffset(R.dimen.funcbar_listitem_width);
        popupHelper.show(
                width,
                LayoutParams.WRAP_CONTENT,
                group,
                view,
                -DimenUtil.getPixelOffset(R.dimen.funcbar_padding_contact_action_left),
                0,
                R.style.PopupRightDownAnimation,
                null);
    }

    /**
     * Registers this page with the app observer, the contact content observer, the snapshot's
     * added-ids listener and the preference listener; onSlideIn calls it once.
     */
    protected void registerListeners() {
        AppContext2.getInstance().registerObserver(this);
        AppContext2.getInstance().getModelContact().registerContentObserver(contactObserver);
        ContactSnapshot.getInstance().addAddedIdsListener(syncListener);
        PrefUtil.registerOnSharedPreferenceChangeListener(prefChangeListener);
    }

    /**
     * Detaches the four listeners attached by registerListeners; onDestroy calls it.
     */
    protected void unregisterListeners() {
        AppContext2.getInstance().unregisterObserver(this);
        AppContext2.getInstance().getModelContact().unregisterContentObserver(contactObserver);
        ContactSnapshot.getInstance().removeAddedIdsListener(syncListener);
        PrefUtil.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
    }

    /**
     * Each focus change resets the tab icon at index 0 to the checkable contact drawable.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        tabView.setIcon(
                0,
                SkinManager.getInstance().createCheckableDrawable(R.drawable.tabbar_contact_pressed,
                        -1, R.drawable.tabbar_contact_normal));
    }

    /**
     * Builds the contact list once; interceptLayout is set at the end and serves as the "already
     * built" marker, so a second call does nothing.
     */
    private void initContactListView() {
        if (interceptLayout == null) {
            View contactList = L.getScrContact(getActivity());

            pullDownView = (PullDownView)contactList.findViewById(R.id.pull);
            contactListView = (SlidableListView)contactList.findViewById(R.id.list);
            // The list is made non-slidable.
            contactListView.setSlidable(false);

            ContactListListener listener = new ContactListListener();
            contactListView.setOnItemClickListener(listener);
            contactListView.setOnItemLongClickListener(listener);
            contactListView.setOnScrollListener(listener);
            contactListView.setOnKeyListener(listener);
            contactListView.setOnFocusChangeListener(listener);

            contactListView.setDrawSelectorOnTop(false);
            contactListView.setSelector(R.color.transparent);
            contactListView.setCacheColorHint(0);

            // add starred contact
            favoriteHeader = createFavoriteHeader();
            // Side padding of the favorites header uses different dimensions on the left and
            // right.
            int paddingLeft = getActivity().getResources().getDimensionPixelOffset(R.dimen.contact_list_padding);
            int paddingRight = getActivity().getResources().getDimensionPixelOffset(R.dimen.contact_list_more_padding);
            favoriteHeader.setPadding(paddingLeft, 0, paddingRight, 0);
            contactListView.addHeaderView(favoriteHeader);
            // The favorites title starts hidden; onResume and computeTodoTopEmptyVisibility read
            // its visibility for entry spacing.
            favoriteTitle.setVisibility(View.GONE);
            
            // add daltedex friend entrance
            LinearLayout topEntry = new LinearLayout(getActivity());
            topEntry.setOrientation(LinearLayout.VERTICAL);

            friendEntry = (LinearLayout)SkinManager.getInstance().inflate3(getActivity(),
                    R.layout.cootekfriend_item_layout);
            TextView friendTabIconTextView = (TextView)friendEntry.findViewById(R.id.photo);
            friendTabIconTextView.setTypeface(IconFonts.iconFont);
            friendTabIconTextView.setText("A");

            friendCountBadge = (TextView)friendEntry.findViewById(R.id.new_mark);
            friendTopEmpty = friendEntry.findViewById(R.id.top_empty);
            friendTopEmpty.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            topEntry.addView(friendEntry, lp0);
            friendEntry.setOnClickListener(new FriendEntryClickListener(this));
            friendEntry.setVisibility(View.GONE);
            
            todoEntry = (LinearLayout)SkinManager.getInstance().inflate3(getActivity(),
                    R.layout.todo_item_layout);
            TextView todoTabIconTextView = (TextView)todoEntry.findViewById(R.id.photo);
            todoTabIconTextView.setTypeface(IconFonts.iconFont);
            
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            topEntry.addView(todoEntry, lp1);
            todoEntry.setOnClickListener(new TodoEntryClickListener(this));
            todoTopEmpty = todoEntry.findViewById(R.id.note_top_empty);
            todoEntry.setVisibility(View.GONE);
            
            privateContactEntry = (LinearLayout)SkinManager.getInstance().inflate3(getActivity(),
                    R.layout.private_contact_entrance);
            TextView iconView = (TextView)privateContactEntry.findViewById(R.id.icon);
            iconView.setTypeface(IconFonts.entranceIconFont);
            iconView.setText("2");
            TextView title = (TextView)privateContactEntry.findViewById(R.id.title);
            // The private entry title comes from "private_contact_entrance_name", with the
            // built-in title as default.
            title.setText(PrefUtil.getKeyString("private_contact_entrance_name", getActivity().getString(R.string.private_contact_title)));
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            topEntry.addView(privateContactEntry, lp3);
            privateContactEntry.setOnClickListener(new PrivateContactEntryClickListener(this));
            privateContactEntry.setVisibility(View.GONE);
            
            contactsShiftEntry = (LinearLayout)SkinManager.getInstance().inflate3(getActivity(),
                    R.layout.contacts_shift_entrance);
            iconView = (TextView)contactsShiftEntry.findViewById(R.id.icon);
            iconView.setTypeface(IconFonts.entranceIconFont);
            iconView.setText("7");
            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            topEntry.addView(contactsShiftEntry, lp4);
            contactsShiftEntry.setOnClickListener(new ContactsShiftEntryClickListener(this));
            contactsShiftEntry.setVisibility(View.GONE);
            
            // The entry stack is the second list header, after the favorites header, so the list
            // has two header rows.
            headerView = topEntry;
            contactListView.addHeaderView(headerView);

            // The adapter gets the list view itself as well as the context.
            contactAdapter = new ContactListAdapter(getActivity(), contactListView);
            contactListView.setAdapter(contactAdapter);
            pullDownView.setListView(contactListView);
            pullDownView.setOnJumpListener(new ContactPullJumpListener(this));
            rootLayout.addView(contactList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            View loadingView = rootLayout.findViewById(R.id.loading_circle_id);
            View loadingText = rootLayout.findViewById(R.id.loading_text_id);
            // The list view is added after the spinner and text, so both are brought to the front
            // to stay drawn above it.
            loadingView.bringToFront();
            loadingText.bringToFront();

            interceptLayout = (InterceptEventFrameLayout)contactList;
        }
    }

    /**
     * Runs on every slide-in: one-time setup, header bar binding, deferred reloads, timer start,
     * switch-page toast and the contacts-shift and number guide check.
     */
    @Override
    public void onSlideIn() {
        super.onSlideIn();

        // The first slide-in builds the list and fast scroller and registers listeners; both need
        // rootLayout from getView.
        if (!initialized) {
            initFastScroller();

            registerListeners();
            initialized = true;
        }

        // The function bar is added only while headFrame is empty, so bindFilterBar runs once per
        // head frame.
        if (headFrame.getChildCount() == 0) {
            View funcbar = L.getCompFuncbarContact(getActivity());
            headFrame.addView(funcbar, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            bindFilterBar();
        }

        // A guide request that arrived while hidden forces the all-contacts filter now.
        if (pendingGuideKey != null) {
            loadContactsByFilter(String.valueOf(0));
            pendingGuideKey = null;
        }

        // A due filter refresh reloads with the current key; otherwise a pending notify only
        // redraws the adapter.
        if (needFilterRefresh) {
            loadContactsByFilter(currentFilter);
            needFilterRefresh = false;
        } else if (needNotify) {
            needNotify = false;
            if (contactAdapter != null) {
                contactAdapter.notifyDataSetChanged();
            }
        }

        // A weixin update that arrived while hidden forces a filter rebuild and posts a drawer
        // open to the handler.
        if (pendingRefresh) {
            needDataReload = true;
            AppContext2.getInstance().getHandler().post(new OpenDrawerRunnable(this));
            pendingRefresh = false;
        }

        slideInTime = System.currentTimeMillis();

        setQuickAlphabeticBarVisible(true);
        DebugLog.logInfo(TAG, "slide in");
        EdenActive.activeIn("SlideContact");

        // show switch page tip
        if (PresentationHelper.isInitialized()) {
            // Shows the switch-page toast only when its target is this page and its source matches
            // the page that was shown before.
            SwitchPageToast toast = PresentationHelper.getInstance().getSwitchPageToast();
            SlidingTabPage tabPage = getSlideingTabPage();
            if (toast != null && tabPage instanceof TMainTabPage) {
                String fromPageName = toast.getFromPageName();
                String toPageName = toast.getToPageName();
                int previousSlideIndex = ((TMainTabPage)tabPage).getPreviousSlideIndex();
                // Names compare without case, using this page's "slideContact" and the previous
                // slide's own name.
                if (toPageName.equalsIgnoreCase(getCurrentSlideName())
                        && fromPageName.equalsIgnoreCase(tabPage.slides[previousSlideIndex].getCurrentSlideName())) {
                    ((TStartup)getActivity()).showSwitchPageToast(toast);
                }
            }
        }
        
        // Runs last so any filter load it starts comes after the loads above.
        checkVoipNumberGuide();
    }

    /**
     * Adds the visible time to "duration_contact": stored 5000, slide-in at 10000 and slide-out at
     * 13000 give 8000.
     */
    @Override
    public void onSlideOut() {
        super.onSlideOut();
        PrefUtil.setKey("duration_contact",
                PrefUtil.getKeyLong("duration_contact", 0) + System.currentTimeMillis()
                        - slideInTime);

        // An open context menu is closed when leaving, after the invisible layout is invalidated.
        if (contextMenu != null && contextMenu.hasSelection()) {
            setInvisibleLayoutInvalidate();
            contextMenu.dismissMenu();
        }

        if (popupHelper != null && popupHelper.isShowing()) {
            popupHelper.dismiss();
        }

        DebugLog.logInfo(TAG, "slide out");
        // The inactive report is sent only when "statistic_slide_change" is true, which is also
        // its default.
        if(PrefUtil.getKeyBoolean("statistic_slide_change", true))
            EdenActive.activeOut("SlideContact");
    }

    /**
     * Reports the page active when it is the current slide, and handles a one-shot forced data
     * refresh.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isCurrentSlide())
            EdenActive.activeIn("SlideContact");

        // The flag is cleared right after the forced notify, so the refresh happens once per set.
        if (PrefUtil.getKeyBoolean("authority_contact_refresh_flag", false)) {
            AppContext2.getInstance().forceNotifyDataChange();
            DebugLog.logInfo("call_log", "start forceNotifyDataChange contact!");
            PrefUtil.setKey("authority_contact_refresh_flag", false);
        }
        DebugLog.logDebug("SlideContact", "onStart");
    }

    final int computeTodoTopEmptyVisibility() {
        boolean b1 = friendEntry.getVisibility() == View.VISIBLE;
        boolean b2 = favoriteTitle.getVisibility() == View.VISIBLE;
        boolean visible = b1 || b2;
        return visible ? View.VISIBLE : View.GONE;
    }
    
    /**
     * Updates the entry rows from preferences and the contact snapshot, clears window focus and
     * restarts the visible timer.
     */
    @Override
    public void onResume() {
        View curFocus = getActivity().getWindow().getCurrentFocus();
        // The entry rows exist only after the first onSlideIn built the list, so this block waits
        // for that.
        if (initialized) {
            //daltedex friend
            if (SwipeActionHelper.isC2cModeEnabled()) {
                friendEntry.setVisibility(View.VISIBLE);
                // The friend spacing follows the favorites title, so the gap appears only when
                // favorites are shown above it.
                friendTopEmpty.setVisibility(favoriteTitle.getVisibility());
            } else {
                friendEntry.setVisibility(View.GONE);
            }
            
            //todo
            if (PrefUtil.getKeyBoolean("show_todo_entry", false)) {
                todoEntry.setVisibility(View.VISIBLE);
            } else {
                todoEntry.setVisibility(View.GONE);
            }
            todoTopEmpty.setVisibility(computeTodoTopEmptyVisibility());
            
            // The private contacts entry shows the private group size when above zero, and a "new"
            // mark only with no password, the guide flag still on and an empty group.
            if (!PrivateContactHelper.isEntranceHidden()) {
                privateContactEntry.setVisibility(View.VISIBLE);
                TextView countMarkView = (TextView)privateContactEntry
                        .findViewById(R.id.count_mark);
                TextView newMarkView = (TextView)privateContactEntry
                        .findViewById(R.id.new_mark);
                int countValue = ContactSnapshot.getInstance().getPrivateGroupCount();
                countMarkView.setText(Integer.toString(countValue));
                countMarkView.setVisibility(countValue > 0 ? View.VISIBLE : View.GONE);
                newMarkView.setVisibility(!PrivatePasswordUtil.hasPassword() && PrefUtil.getKeyBoolean("private_contact_show_new_guide", true)
                        && countValue <= 0 ? View.VISIBLE : View.GONE);
                TextView title = (TextView)privateContactEntry.findViewById(R.id.title);
                title.setText(PrefUtil.getKeyString("private_contact_entrance_name", getActivity().getString(R.string.private_contact_title)));
            } else {
                privateContactEntry.setVisibility(View.GONE);
            }
            
            // The contacts-shift entry is always shown; its "new" mark follows
            // "contacts_shift_new", default true.
            contactsShiftEntry.setVisibility(View.VISIBLE);
            ((TextView)contactsShiftEntry
                    .findViewById(R.id.new_mark))
                    .setVisibility(PrefUtil.getKeyBoolean(
                            "contacts_shift_new", true) ? View.VISIBLE : View.GONE);
        }

        // The focused view was captured on entry and its focus is cleared now.
        if (curFocus != null) {
            curFocus.clearFocus();
        }
        // Restarting the timer here keeps time spent paused out of the next onPause or onSlideOut
        // total.
        if (isCurrentSlide())
            slideInTime = System.currentTimeMillis();

        if (isDrawerOpen()) {
            groupManageButton.setVisibility(View.VISIBLE);
        }
        
        // The badge exists only after the list is built, so the friend count is skipped before
        // that.
        if(friendCountBadge != null)
            updateFriendCount();
        
        reportContactsShiftStatus();
    }

    /**
     * Adds the visible time to the duration counter, only while this page is the current slide.
     */
    @Override
    public void onPause() {
        if (isCurrentSlide()) {
            PrefUtil.setKey("duration_contact", PrefUtil.getKeyLong("duration_contact", 0)
                    + System.currentTimeMillis() - slideInTime);
        }
    }

    /**
     * Detaches listeners and removes a still-queued spinner task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListeners();
        if (animationTask != null)
            AppContext2.getInstance().getHandler().removeCallbacks(animationTask);
    }

    /**
     * Reports the page inactive if it was the current slide when the activity stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isCurrentSlide())
            EdenActive.activeOut("SlideContact");
    }

    /**
     * Handles three request codes, each only for RESULT_OK; other codes and results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1: the returned URI's contact id is removed from PhotoManager.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    long id = ContentUris.parseId(uri);
                    PhotoManager.getInstance().removeContactIds(id);
                }
            }
        } else if(requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Request 2: reloads the list with the same filter.
            loadContactsByFilter(currentFilter);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // Request 3 is the favorites picker started from the list; the first setStarred
            // argument is true here since this branch only runs for request 3.
            long[] addedContactIds = intent.getLongArrayExtra("addedContactIds");
            AppContext2.getInstance().getModelContact().setStarred(requestCode == 3, addedContactIds);
        }
    }

    /**
     * Back runs through: close the context menu, else close the drawer, else scroll to the top,
     * reset to the all filter and let the base class decide.
     */
    @Override
    public boolean onBackPressed() {
        boolean dealt = false;
        if (isCurrentSlide()) {
            if (contextMenu != null && contextMenu.hasSelection()) {
                contextMenu.dismissMenu();
                setQuickAlphabeticBarVisible(true);
                dealt = true;
            } else if (isDrawerOpen()) {
                closeDrawerTab();
                dealt = true;
            } else {
                // Back from a non-filtered state always jumps the list to its first row.
                contactListView.setSelection(0);
                // A false needInitList means the drawer list was built; it is cleared and marked
                // for rebuilding so the next open shows fresh items.
                if(needInitList == false) {
                    // Reset default contact filter
                    loadContactsByFilter(String.valueOf(0));
                    showFilterLoading(true);
                    if (filterAdapter != null) {
                        filterAdapter.clear();
                        filterAdapter.notifyDataSetChanged();
                    }
                    needInitList = true;
                    needDataReload = true;
                }
                dealt = super.onBackPressed();
            }
        }
        return dealt;
    }

    /**
     * Shows a popup with the contact's photo or a default image, name, optional weixin and
     * favorite icons, and one row per distinct phone number.
     */
    void showStarredPopup(ModelContact.ContactEntry entry) {
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // The view tree is built once; later calls find its parts by id and replace only the
        // contents.
        if (popupDialog == null) {
            popupDialog = new ConfirmDialog(getActivity(), 0, false);
            popupDialog.setTitleVisible(false);
            
            ScrollView root = new ScrollView(getActivity());
            
            RelativeLayout layout = new RelativeLayout(getActivity());
            View bgView = new View(getActivity());
            bgView.setId(R.id.starred_background);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    DimenUtil.getPixelOffset(R.dimen.favitem_popup_photo_bg_height));
            // The background view sets the photo area's height; the photo, name bar and icon row
            // align to it.
            layout.addView(bgView, params);

            ImageView fgView = new ImageView(getActivity());
            fgView.setId(R.id.starred_foreground);
            fgView.setImageDrawable(SkinManager.getInstance().getDrawable2(
                    R.drawable.favpopup_default_photo));
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.starred_background);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params2.addRule(RelativeLayout.ALIGN_TOP, R.id.starred_background);
            layout.addView(fgView, params2);

            TextView title = new TextView(getActivity());
            title.setId(R.id.starred_name);
            title.setBackgroundColor(0x4b000000);
            title.setPadding((int)(15 * dm.density), 0, (int)(58 * dm.density), 0);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setTextColor(SkinManager.getInstance().getColor(R.color.fav_popup_name_text_color));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(
                    R.dimen.basic_text_size_4));
            
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int)(58 * dm.density));
            params3.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.starred_background);
            params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.addView(title, params3);

            LinearLayout itemContainer = new LinearLayout(getActivity());
            itemContainer.setId(R.id.starred_itemContainer);
            itemContainer.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params4.addRule(RelativeLayout.BELOW, R.id.starred_background);
            layout.addView(itemContainer, params4);
            
            root.addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            
            // Add starredIcon & weixinIcon in here
            RelativeLayout rl =  new RelativeLayout(getActivity());
            // Container for the weixin and favorite icons, aligned to the bottom right of the
            // photo area.
            rl.setId(R.id.starred_extraContainer);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.starred_background);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            
            // Add weixinIcon
            TextView weixinIcon = new TextView(getActivity());
            weixinIcon.setId(R.id.starred_weixinIcon);
            weixinIcon.setTypeface(IconFonts.iconFont);
            weixinIcon.setText("r");
            weixinIcon.setGravity(Gravity.CENTER);
            weixinIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getPixelOffset(R.dimen.basic_text_size_1));
            weixinIcon.setTextColor(SkinManager.getInstance().getColor(R.color.white));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (58 * dm.density), (int) (58 * dm.density));
            // The weixin icon sits left of the favorite icon, found by its id in the same
            // container.
            lp.addRule(RelativeLayout.LEFT_OF, R.id.starred_favIcon);
            rl.addView(weixinIcon, lp);  
            
            // Add favIcon
            TextView favIcon = new TextView(getActivity());
            favIcon.setId(R.id.starred_favIcon);
            favIcon.setGravity(Gravity.CENTER);
            favIcon.setTypeface(IconFonts.iconFont);
            favIcon.setText("n");
            favIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getPixelOffset(R.dimen.basic_text_size_1));
            favIcon.setTextColor(SkinManager.getInstance().getColor(R.color.white));
            lp = new RelativeLayout.LayoutParams((int) (58 * dm.density), (int) (58 * dm.density));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(favIcon, lp);        
            
            layout.addView(rl, rlParams);
            
            popupDialog.setContentView(root);
        }
        // The contact id modulo the palette size picks the color: id 13 with an 8-color palette
        // uses index 5.
        int color = SkinManager.getInstance().getColor(
                PersonHeaderWidget.avatarColors[(int)(entry.id % PersonHeaderWidget.avatarColors.length)]);
        // Child 0 of the content root is the RelativeLayout built above.
        RelativeLayout layout = (RelativeLayout) ((ViewGroup) popupDialog.getContentView()).getChildAt(0);
        layout.findViewById(R.id.starred_background).setBackgroundColor(color);

        TextView name = (TextView) layout.findViewById(R.id.starred_name);
        name.setText(entry.name);

        // Handle weixinIcon click action
        SyncStatus status = ContactSnapshot.getInstance().getWeixinContact(entry.id);
        // The weixin icon shows and gets a send listener only when the snapshot has sync status
        // for the contact.
        View weixinIcon = layout.findViewById(R.id.starred_weixinIcon);
        if (status != null) {
            weixinIcon.setVisibility(View.VISIBLE);
            weixinIcon.setOnClickListener(new ContactMenuSendListener(this, status));
        } else {
            weixinIcon.setVisibility(View.GONE);
        }
        
        starredShown = true;

        TextView starred = (TextView) layout.findViewById(R.id.starred_favIcon);
        starred.setText("n");
        starred.setOnClickListener(new StarToggleClickListener(this, starred, entry));
        LinearLayout itemContainer = (LinearLayout)
                layout.findViewById(R.id.starred_itemContainer);
        // Rows from the previous contact are removed before the new ones are added.
        itemContainer.removeAllViews();

        // Try to add different number in favourite
        ArrayList<String> numberList = new ArrayList<String>();
        ArrayList<String> tempList = new ArrayList<String>();
        // Without a snapshot entry the method returns before the photo, rows and show, so no popup
        // appears.
        ContactItem ci = ContactSnapshot.getInstance().getContactById(entry.id);
        if (ci == null) {
            return;
        }

        ImageView fgView = (ImageView)
                layout.findViewById(R.id.starred_foreground);
        // With a photo the image is loaded cropped; without one the default image is set and fit
        // to center.
        if (entry.hasPhoto) {
            PhotoManager.getInstance().load(fgView, null,
                    PhotoKey.ofContact(entry.id), true);
            fgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            fgView.setPadding(0, 0, 0, 0);
        } else {
            fgView.setImageDrawable(SkinManager.getInstance().getDrawable2(
                    R.drawable.favpopup_default_photo));
            fgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        layout.findViewById(R.id.starred_background).setOnClickListener(
                new ContactDetailClickListener(this, entry));
        
        // tempList holds the distinct numbers, so the last distinct row can be found for the
        // divider rule.
        for (PhoneItem item : ci.mNumbers) {
            if (!tempList.contains(item.mNumber)) {
                tempList.add(item.mNumber);
            }
        }
        
        // i counts rows added, not numbers visited: numbers A, B, A give rows A (i 0) and B (i 1),
        // and the second A is skipped.
        int i = 0;
        for (PhoneItem item : ci.mNumbers) {
            String number = item.mNumber;
            View child = LayoutInflater.from(getActivity()).inflate(
                    R.layout.dlg_show_all_number_item, null);
            child.setPadding(DimenUtil.getPixelOffset(R.dimen.dlg_standard_layout_padding_with_icon), 0,
                    DimenUtil.getPixelOffset(R.dimen.dlg_standard_layout_padding_with_icon), 0);

            TextView temp = (TextView)child.findViewById(R.id.phone_icon);
            temp.setTypeface(IconFonts.iconFont);
            temp.setVisibility(View.VISIBLE);
            temp.setText("7");
            temp.setTextColor(color);

            // Only the first occurrence of a number gets a row, with call on row click and copy on
            // the message glyph.
            if (!numberList.contains(number)) {
                numberList.add(number);
                TextView main = (TextView)child.findViewById(R.id.main);
                main.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                main.setText(PhoneNumberFormatUtil.formatPhoneNumber(number, false));
                TextView alt = (TextView)child.findViewById(R.id.alt);
                temp = (TextView)child.findViewById(R.id.message);
                temp.setTypeface(IconFonts.iconFont);
                temp.setText("P");
                temp.setTextColor(color);

                if (!item.isPrimary) {
                    main.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                alt.setText(new PhoneNumber(number).getTypeAttr());

                child.setOnClickListener(new ContactCallClickListener(this, number));

                temp.setOnClickListener(new ContactCopyClickListener(this, number));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                itemContainer.addView(child, params);
                // A divider follows each row except the last distinct number: with two distinct
                // numbers only row 0 gets one.
                if (i != tempList.size() - 1) {
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, 1);
                    params2.setMargins(DimenUtil.getPixelOffset(R.dimen.dlg_standard_layout_padding), 0, DimenUtil.getPixelOffset(R.dimen.dlg_standard_layout_padding), 0);
                    View divider = SkinManager.getInstance().inflate3(getActivity(),
                            R.layout.dlg_standard_container_divider);
                    itemContainer.addView(divider, params2);
                }
                i++;
            }
        }
        popupDialog.show();
    }

    /**
     * Sets the list filter: scrolls to the top on change, splits the key, builds the weixin id
     * whitelist for "10", starts the async query and rebuilds the picker intent.
     */
    void loadContactsByFilter(String filter) {
        int type = 0;
        String subtype = "";
        HashSet<Long> whitelist = null;
        
        // The catch keeps an ArrayIndexOutOfBoundsException from setSelection from stopping the
        // load.
        try {
            if (currentFilter != null && !currentFilter.equals(filter)) {
                 contactListView.setSelection(0);
            }
            currentFilter = filter;
        } catch (ArrayIndexOutOfBoundsException e) {
            DebugLog.logException(e);
        }
        
        type = parseFilterType(filter);
        subtype = parseFilterSubtype(filter);
        
        // Filter "10" limits the query to ids in "weixin_new_ids": "12_34_x" gives {12, 34}, with
        // "x" skipped; with no valid id the whitelist stays null.
        if(filter.equals(String.valueOf(10))) {
            String value = PrefUtil.getKeyString("weixin_new_ids", "");
            if(TextUtils.isEmpty(value) == false) {
                String[] lists = value.split("_");
                if(lists != null) {
                    for(String item : lists) {
                        try {
                            long id = Long.parseLong(item);
                            if(whitelist == null)
                                whitelist = new HashSet<Long>();
                            whitelist.add(id);
                        } catch (NumberFormatException e) {
                            // skip malformed ids
                        }
                    }
                }
            }

            weixinNewCount = whitelist != null ? whitelist.size() : 0;
        }

        // The query runs asynchronously; queryListener receives the result.
        AppContext2.getInstance().getModelContact().asyncQueryContacts(type, subtype, whitelist, queryListener);

        // The action button shows only for main type 0 with the drawer closed.
        contactActionButton.setVisibility((type == 0 && !isDrawerOpen()) ? View.VISIBLE
                : View.GONE);

        // Type 0 maps to maintype 1 in the picker intent; other types pass through, and the
        // subtype goes along in both cases.
        if (type == 0) {
            pickerIntent = new Intent(getActivity(), ContactPicker.class);
            pickerIntent.putExtra("maintype", 1);
            pickerIntent.putExtra("subtype", subtype);
        } else {
            pickerIntent = new Intent(getActivity(), ContactPicker.class);
            pickerIntent.putExtra("maintype", type);
            pickerIntent.putExtra("subtype", subtype);
        }
    }

    /**
     * Sliding to another page is blocked while a context menu selection is open.
     */
    @Override
    public boolean isSlideEnable() {
        return contextMenu == null || !contextMenu.hasSelection();
    }

    @Override
    public Drawable getIcon() {
        return SkinManager.getInstance().createCheckableDrawable(
                R.drawable.tabbar_contact_pressed,
                -1,
                R.drawable.tabbar_contact_normal);
    }

    @Override
    public String getTabText(Context context) {
        return context.getString(R.string.tabbar_contact);
    }

    @Override
    public void tabViewReady(View iconView) {
        this.tabView = (TMainTabPage.TMainTabView)iconView;
    }

    /**
     * Creates the head frame once; onSlideIn fills it with the function bar.
     */
    @Override
    public View getHeadView() {
        if (headFrame == null) {
            headFrame = new FrameLayout(getActivity());
            headFrame.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.funcbar_bg));
            headFrame.setOnTouchListener(
                    new AppContextHolder(SlideContact.this));
        }
        return headFrame;
    }

    /**
     * Each call makes a new drawer container and shows the loading view in it until filter data is
     * ready.
     */
    @Override
    public View getDrawerView(Context ctx) {
        drawerContainer = new FrameLayout(ctx);
        drawerContainer.setBackgroundColor(SkinManager.getInstance().getColor(R.color.contact_filter_background));
        showFilterLoading(true);
        return drawerContainer;
    }

    /**
     * Adds or removes the drawer loading view; the parent check keeps repeat calls from adding a
     * second copy or removing a view that is not there.
     */
    void showFilterLoading(boolean showLoading) {
        if (showLoading) {
            boolean alreadyShowing = drawerLoadingView != null && drawerLoadingView.getParent() != null && drawerLoadingView.getParent() == drawerContainer;

            if (!alreadyShowing) {
                drawerLoadingView = createLoadingView(false);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                drawerContainer.addView(drawerLoadingView, lp);
            }
        } else {
            if (drawerLoadingView != null
                    && drawerLoadingView.getParent() != null
                    && drawerLoadingView.getParent() == drawerContainer) {
                drawerContainer.removeView(drawerLoadingView);
            }
        }
    }

    /**
     * Rebuilds the drawer rows from ModelContact filter info: all contacts, groups, cities,
     * companies, weixin, local, voip and SIM entries, then one notify.
     */
    final void refreshFilterItems() {
        DebugLog.logDebug("SlideContact", "onContactFilterDataChnage");
        subItemsByType = new SparseArray<ArrayList<FilterItem>>();
        // Notify on change is off so the many add calls below cause one redraw at the end.
        filterAdapter.setNotifyOnChange(false);
        filterAdapter.clear();

        // Main type 0 comes first; the code reads element 0 of its list, so it expects that entry
        // to exist.
        ModelContact.FilterInfo allContactInfo = AppContext2.getInstance().getModelContact().getFilterInfo(0).get(0);
        boolean needShowNew = false;
        
        FilterItem item = new FilterItem();
        item.title = allContactInfo.title;
        item.count = allContactInfo.count;
        item.type = FilterItemType.MAIN_ITEM;
        item.key = allContactInfo.key;
        item.icon = "k";
                
        // The all row is marked selected when the current filter is "0".
        if (currentFilter != null && currentFilter.equals(String.valueOf(0))) {
            item.selected = true;
            selectedFilter = item;
        }
        
        filterAdapter.add(item);

        ArrayList<ModelContact.FilterInfo> contactGroupInfo =
                AppContext2.getInstance().getModelContact().getFilterInfo(5);
        // The group header and its sub-items are added only when at least one group exists.
        if (contactGroupInfo.size() > 0) {
            FilterItem groupItem = new FilterItem();
            groupItem.title = getActivity().getString(R.string.contact_filter_group_title);
            groupItem.icon = "M";
            groupItem.selected = false;
            groupItem.type = FilterItemType.MAIN_ITEM_WITH_SUBITEM;
            groupItem.key = String.valueOf(5);
            filterAdapter.add(groupItem);

            // Check group order now
            ArrayList<Long> cursorOrder = AppContext2.getInstance().getGroupManager().getGroupIds();
            // An empty group order triggers GroupOrderStore.loadGroupOrder before the merge.
            if (cursorOrder.size() == 0) {
                GroupOrderStore.loadGroupOrder(getActivity());
            }
            ArrayList<Long> filterInfoList = new ArrayList<Long>();
            for (ModelContact.FilterInfo info : contactGroupInfo) {
                filterInfoList.add(info.groupId);
            }
            // Groups missing from the order go to its end: order [7, 3] with groups {3, 7, 9}
            // becomes [7, 3, 9], giving orders 1, 0 and 2 to groups 3, 7 and 9.
            filterInfoList.removeAll(cursorOrder);
            cursorOrder.addAll(filterInfoList);
            for (ModelContact.FilterInfo info : contactGroupInfo) {
                info.order = cursorOrder.indexOf(info.groupId);
            }
            // Sort contact group here
            Collections.sort(contactGroupInfo, filterInfoComparator);

            // Sub-items keep the sorted order and start unselected.
            ArrayList<FilterItem> contactItems = new ArrayList<SlideContact.FilterItem>();
            for (ModelContact.FilterInfo info : contactGroupInfo) {
                FilterItem subItem = new FilterItem();
                subItem.count = info.count;
                subItem.key = info.key;
                subItem.title = info.title;
                subItem.selected = false;
                subItem.type = FilterItemType.SUB_ITEM;

                contactItems.add(subItem);
            }
            subItemsByType.put(5, contactItems);
        }

        ArrayList<ModelContact.FilterInfo> cityInfo = AppContext2.getInstance().getModelContact().getFilterInfo(3);
        // The city header shows the "new" badge only when "already_click_city_group" is stored as
        // false, since the default is true.
        if (cityInfo.size() > 0) {
            FilterItem cityItem = new FilterItem();
            cityItem.icon = "9";
            cityItem.selected = false;
            cityItem.title = getActivity().getString(R.string.contact_filter_city_title);
            cityItem.key = String.valueOf(3);
            cityItem.type = FilterItemType.MAIN_ITEM_WITH_SUBITEM;
            needShowNew = !PrefUtil.getKeyBoolean("already_click_city_group", true);
            cityItem.showNew = needShowNew;
            filterAdapter.add(cityItem);
            // The shared comparator is switched to city mode so "Others" and "Foreigners" go last.
            subItemComparator.setFilterMode(3);
            Collections.sort(cityInfo, subItemComparator);
            ArrayList<FilterItem> cityItems = new ArrayList<SlideContact.FilterItem>();
            for (ModelContact.FilterInfo info : cityInfo) {
                FilterItem subItem = new FilterItem();
                subItem.count = info.count;
                subItem.key = info.key;
                subItem.title = info.title;
                subItem.selected = false;
                subItem.type = FilterItemType.SUB_ITEM;

                cityItems.add(subItem);
            }
            subItemsByType.put(3, cityItems);
        }

        ArrayList<ModelContact.FilterInfo> companyInfo = AppContext2.getInstance().getModelContact().getFilterInfo(4);
        if (companyInfo.size() > 0) {
            FilterItem companyItem = new FilterItem();
            companyItem.icon = "O";
            companyItem.title = getActivity().getString(R.string.contact_filter_company_title);
            companyItem.selected = false;
            companyItem.key = String.valueOf(4);
            companyItem.type = FilterItemType.MAIN_ITEM_WITH_SUBITEM;
            filterAdapter.add(companyItem);
            // Company mode sorts by count, then pinyin initial, then collator, with no special
            // titles.
            subItemComparator.setFilterMode(4);
            Collections.sort(companyInfo, subItemComparator);
            ArrayList<FilterItem> companyItems = new ArrayList<SlideContact.FilterItem>();
            for (ModelContact.FilterInfo info : companyInfo) {
                FilterItem subItem = new FilterItem();
                subItem.count = info.count;
                subItem.key = info.key;
                subItem.title = info.title;
                subItem.selected = false;
                subItem.type = FilterItemType.SUB_ITEM;

                companyItems.add(subItem);
            }
            subItemsByType.put(4, companyItems);
        }

        ArrayList<ModelContact.FilterInfo> weixinInfo = AppContext2.getInstance().getModelContact().getFilterInfo(10);
        // Single-entry filters such as weixin read element 0 of their list without a size check
        // and are added only when its count is above zero.
        if (weixinInfo.get(0).count > 0) {
            FilterItem weixinItem = new FilterItem();
            // Add number indicator into it
            weixinItem.indicator = PrefUtil.getKeyInt("weixin_contact_filter_item_indicator", 0);
            // The weixin row's badge number comes from "weixin_contact_filter_item_indicator",
            // which hides the count in getView.
            weixinItem.title = weixinInfo.get(0).title;
            weixinItem.count = weixinInfo.get(0).count;
            weixinItem.icon = "r";
            if (currentFilter != null && currentFilter.equals(String.valueOf(10))) {
                selectedFilter = weixinItem;
                weixinItem.selected = true;
            }
            weixinItem.key = String.valueOf(10);
            weixinItem.type = FilterItemType.MAIN_ITEM;
            filterAdapter.add(weixinItem);
        }

        ArrayList<ModelContact.FilterInfo> localInfo = AppContext2.getInstance().getModelContact().getFilterInfo(6);
        // Local row, selected when the current filter is "6".
        if (localInfo.get(0).count > 0) {
            FilterItem localItem = new FilterItem();
            localItem.icon = "l";
            localItem.title = localInfo.get(0).title;
            if (currentFilter != null && currentFilter.equals(String.valueOf(6))) {
                selectedFilter = localItem;
                localItem.selected = true;
            }
            localItem.key = String.valueOf(6);
            localItem.count = localInfo.get(0).count;
            localItem.type = FilterItemType.MAIN_ITEM;
            filterAdapter.add(localItem);
        }

        ArrayList<ModelContact.FilterInfo> voipInfo = AppContext2.getInstance().getModelContact().getFilterInfo(2);
        // Row for type 2, selected when the current filter is "2".
        if (voipInfo.get(0).count > 0) {
            FilterItem voipItem = new FilterItem();
            voipItem.title = voipInfo.get(0).title;
            voipItem.count = voipInfo.get(0).count;
            voipItem.icon = "J";
            if (currentFilter != null
                    && currentFilter.equals(String.valueOf(2))) {
                selectedFilter = voipItem;
                voipItem.selected = true;
            }
            voipItem.key = String.valueOf(2);
            voipItem.type = FilterItemType.MAIN_ITEM;
            filterAdapter.add(voipItem);
        }

        DualSimManager manager = DualSimManager.getInstance();
        // Dual-SIM phones get one row per ready slot: slot 1 uses type 8 and slot 2 type 9, each
        // also gated by its own visibility preference.
        if (DualSimManager.getInstance().isDualSimPhone()) {
            // First item
            ArrayList<ModelContact.FilterInfo> simInfo1 = AppContext2.getInstance().getModelContact().getFilterInfo(8);
            if (manager.getSimState(1) == TelephonyManager.SIM_STATE_READY
                    && PrefUtil.getKeyBooleanRes("show_sim_contact", R.bool.sim_account_default_visibility)) {
                if (simInfo1.get(0).count > 0) {
                    FilterItem simItem = new FilterItem();
                    simItem.title = simInfo1.get(0).title;
                    simItem.count = simInfo1.get(0).count;
                    simItem.icon = "S";
                    if (currentFilter != null
                            && currentFilter.equals(String.valueOf(8))) {
                        selectedFilter = simItem;
                        simItem.selected = true;
                    }
                    simItem.key = String.valueOf(8);
                    simItem.type = FilterItemType.MAIN_ITEM;
                    filterAdapter.add(simItem);
                }
            }
            // Second item
            ArrayList<ModelContact.FilterInfo> simInfo2 = AppContext2.getInstance().getModelContact().getFilterInfo(9);
            if (manager.getSimState(2) == TelephonyManager.SIM_STATE_READY
                    && PrefUtil.getKeyBooleanRes("show_sim2_contact", R.bool.sim_account_default_visibility)) {
                if (simInfo2.get(0).count > 0) {
                    FilterItem simItem2 = new FilterItem();
                    simItem2.title = simInfo2.get(0).title;
                    simItem2.count = simInfo2.get(0).count;
                    simItem2.icon = "T";
                    if (currentFilter != null
                            && currentFilter.equals(String.valueOf(9))) {
                        selectedFilter = simItem2;
                        simItem2.selected = true;
                    }
                    simItem2.key = String.valueOf(9);
                    simItem2.type = FilterItemType.MAIN_ITEM;
                    filterAdapter.add(simItem2);
                }
            }
        } else {
            // Single-SIM phones check the default slot and use type 8 with a different glyph.
            ArrayList<ModelContact.FilterInfo> simInfo = AppContext2.getInstance().getModelContact().getFilterInfo(8);
            if (manager.getSimState(manager.getDefaultSlot()) == TelephonyManager.SIM_STATE_READY
                    && PrefUtil.getKeyBooleanRes("show_sim_contact", R.bool.sim_account_default_visibility)) {
                if (simInfo.get(0).count > 0) {
                    FilterItem simItem = new FilterItem();
                    simItem.title = simInfo.get(0).title;
                    simItem.count = simInfo.get(0).count;
                    simItem.icon = "H";
                    if (currentFilter != null
                            && currentFilter.equals(String.valueOf(8))) {
                        selectedFilter = simItem;
                        simItem.selected = true;
                    }
                    simItem.key = String.valueOf(8);
                    simItem.type = FilterItemType.MAIN_ITEM;
                    filterAdapter.add(simItem);
                }
            }
        }

        // One notify after all adds, since notify on change was switched off at the start.
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Handles app-wide commands; data is always cast to CommandResult and, for two of the types,
     * to BundleResult.
     */
    @Override
    public void update(Observable observable, Object data) {
        CommandResult operation = (CommandResult)data;

        switch (operation.type) {
            // Redraws whatever BaseAdapter AdapterUtil finds for the contact list.
            case 1515: {
                BaseAdapter adapter = AdapterUtil.getAdapterOfType(BaseAdapter.class, contactListView);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            // Saves a block state by contact id, or by number when the id is 0.
            case 1516: {
                Bundle bundle = ((BundleResult)data).extras;
                int blacklistStatus = bundle.getInt("blackstate");
                long varargId = bundle.getLong("contact_id");

                if (varargId != 0) {
                    AppContext2.getInstance().getBlockManager()
                            .saveContactBlackOrWhite(varargId, blacklistStatus);
                } else {
                    String number = bundle.getString("number");
                    AppContext2.getInstance().getBlockManager()
                            .saveBlackOrWhite(number, 0, blacklistStatus);
                }
                break;
            }
            // Passes the voicemail flag and contact id to the block manager.
            case 1517: {
                Bundle bundle = ((BundleResult)data).extras;
                boolean isInsert = bundle.getBoolean("contact_is_voicemail");
                long varargId = bundle.getLong("contact_id");
                AppContext2.getInstance().getBlockManager()
                        .setSendToVoicemail(isInsert, varargId);
                break;
            }
            // Shows the alphabet bar again.
            case 1534:
                setQuickAlphabeticBarVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Assumes the tab page is a TMainTabPage; the cast fails otherwise.
     */
    final void closeDrawerTab() {
        ((TMainTabPage)getSlidingTabPage()).closeDrawer();
    }

    /**
     * Handles new weixin ids and contact guide requests, acting now when this page is current and
     * deferring through flags when it is not.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            // New ids set the header badge text and the stored row indicator to the id count, e.g.
            // 3 ids give "3".
            long[] addedWeixinId = intent.getLongArrayExtra("key_contact_ids");
            DebugLog.logVerbose(TAG, "added weixin id is null %s", String.valueOf(addedWeixinId == null));
            if (addedWeixinId != null) {
                if (newIndicator != null) {
                    newIndicator.setText(String.valueOf(addedWeixinId.length));
                }
                PrefUtil.setKey("weixin_contact_filter_item_indicator", addedWeixinId.length);

                // When current, the drawer opens right away with a forced reload; otherwise
                // pendingRefresh defers it to onSlideIn.
                if (isCurrentSlide()) {
                    needDataReload = true;
                    openDrawerTab();
                } else {
                    pendingRefresh = true;
                }
            }

            // A guide request while hidden is kept for onSlideIn; while current it loads the all
            // filter right away.
            String guideType = intent.getStringExtra(GuideManager.contactGuideType);
            if (guideType != null && !isCurrentSlide()) {
                pendingGuideKey = guideType;
            }

            if (isCurrentSlide() && guideType != null) {
                loadContactsByFilter(String.valueOf(0));
            }
        }
    }

    /**
     * Compared without case against the switch-page toast's target in onSlideIn.
     */
    @Override
    public String getCurrentSlideName() {
        return "slideContact";
    }

    /**
     * Like closeDrawerTab, this requires the tab page to be a TMainTabPage.
     */
    final void openDrawerTab() {
        ((TMainTabPage)getSlidingTabPage()).openDrawer();
    }

    /**
     * Needs initFastScroller to have run, since quickAlphabeticBar is set only there.
     */
    void setQuickAlphabeticBarVisible(boolean visible) {
        if (visible) {
            quickAlphabeticBar.setVisibility(View.VISIBLE);
        } else {
            quickAlphabeticBar.setVisibility(View.GONE);
        }
    }

    /* To handle daltedex friend */
    final void updateFriendCount() {

        // The friend count asks the snapshot with true until "first_show_voip_friend" is set, and
        // with false after.
        int count = 0;
        if (!PrefUtil.getKeyBoolean("first_show_voip_friend", false)) {
            count = ContactSnapshot.getInstance().getVoipContactIds(true).size();
        } else {
            count = ContactSnapshot.getInstance().getVoipContactIds(false).size();
        }
        // Counts of three digits or more get the rectangle background: 99 shows in a circle, 100
        // in a rectangle.
        if (count > 0) {
            String flag = Integer.toString(count);
            friendCountBadge.setVisibility(View.VISIBLE);
            friendCountBadge
                    .setBackgroundResource(flag.length() > 2 ? R.drawable.plugin_shape_retangle
                            : R.drawable.plugin_shape_circle);
            friendCountBadge.setText(flag);
        } else {
            friendCountBadge.setVisibility(View.GONE);
        }
    }

    /* Handles clicks, long clicks and scrolling of the contact list */
    final class ContactListListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
            AbsListView.OnScrollListener, View.OnFocusChangeListener, View.OnKeyListener {

        /**
         * Every context menu item shares this one click listener.
         */
        private View.OnClickListener itemActionListener = new ContextMenuItemClickListener(this);
        /**
         * Reference to the outer page for code that gets only this listener.
         */
        final SlideContact contact = SlideContact.this;

        private ContactListListener() {
        }

        /**
         * A tap first closes an open context menu; otherwise, below the headers, id 0 opens the
         * favorites picker, a non-positive id waits for the snapshot, and others open the detail
         * page.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (contextMenu != null && contextMenu.hasSelection()) {
                contextMenu.dismissMenu();
                setQuickAlphabeticBarVisible(true);
            } else if (position >= contactListView.getHeaderViewsCount()) {
                // Id 0 starts the multi-select favorites picker with request 3, handled in
                // onActivityResult.
                if (id == 0) {
                    Intent intent = new Intent(view.getContext(), TPicker.class);
                    intent.setAction("com.daltedex.smartdialer.action.PICK");
                    intent.setType("pick_type_add_favorite_multiple");
                    IntentFactory.startActivityForResultSafely(getActivity(), intent, 3, 0);
                } else if (id < 0 && !ContactSnapshot.getInstance().isReady(true)) {
                    ToastUtil.show(AppContext2.getAppContext(), R.string.sim_not_ready, 1);
                } else {
                    // The detail intent carries the list position, and the same position is
                    // recorded in the stats event.
                    Intent detail = IntentFactory.createViewDetailIntent(null, id, null, null);
                    detail.putExtra("extra_item_position", position);
                    getActivity().startActivity(detail);

                    StatsLogger.record("path_presearch", "contact_tab_call", position);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // On a finger-driven scroll, the keyboard is hidden, and an open menu closes.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                // Hide Keyboard
                InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // Only an active menu with a selection is closed by a finger scroll.
                if (contextMenu != null && contextMenu.hasSelection() && contextMenu.isActive()) {
                    contextMenu.dismissMenu();
                    setQuickAlphabeticBarVisible(true);
                }
            }
        }

        /**
         * Adds every possible action once; buildMenuItems later picks the subset for the contact
         * pressed.
         */
        private void addMenuItems() {
            contextMenu.addMenuItem(new ContextMenuItem(R.id.direct_call, "7", IconFonts.iconFont,
                    R.string.cm_direct_call, 0, itemActionListener));
            contextMenu.addMenuItem(new ContextMenuItem(R.id.delete_contact, "V", IconFonts.iconFont,
                    R.string.cm_delete_contact, 0, itemActionListener));
            contextMenu.addMenuItem(new ContextMenuItem(R.id.edit_contact, "5", IconFonts.iconFont,
                    R.string.cm_edit_contact, 0, itemActionListener));
            contextMenu.addMenuItem(new ContextMenuItem(R.id.share_contact, "m", IconFonts.iconFont,
                    R.string.cm_share_contact, 0, itemActionListener));
            contextMenu.addMenuItem(new ContextMenuItem(R.id.set_contact_group, "M", IconFonts.iconFont,
                    R.string.cm_set_contact_group, 0, itemActionListener));
            contextMenu.addMenuItem(new ContextMenuItem(R.id.sms_contact, "P", IconFonts.iconFont,
                    R.string.cm_send_message, 0, itemActionListener));
            contextMenu.addMenuItem(new ContextMenuItem(R.id.block_operation, "6", IconFonts.iconFont,
                    R.string.cm_block_setting, 0, itemActionListener));
            contextMenu.addMenuItem(new ContextMenuItem(R.id.contact_cancel_favorite, "n", IconFonts.iconFont,
                    R.string.contact_cancel_favorite, 0, itemActionListener));
            contextMenu.addMenuItem(new ContextMenuItem(R.id.contact_add_favorite, "o", IconFonts.iconFont,
                    R.string.contact_add_favorite, 0, itemActionListener));
            contextMenu.addMenuItem(new ContextMenuItem(R.id.import_to_phone, "l", IconFonts.iconFont,
                    R.string.cm_import_to_phone, 0, itemActionListener));
        }
        
        /**
         * Chooses actions for one contact: call and message always, delete and edit for positive
         * ids, share and block, then group plus add or remove favorite for positive ids, or import
         * for the others.
         */
        private ArrayList<ContextMenuItem> buildMenuItems(long id) {
            selectedMenuItems.clear();
            
            ContactItem info = ContactSnapshot.getInstance().getContactById(id);
            if(info == null) {
                return selectedMenuItems;
            }
            ContextMenuItem mTempItem;
            ContextMenuItem mDirectCallItem = contextMenu.findItemById(R.id.direct_call);
            ContextMenuItem mSmsItem = contextMenu.findItemById(R.id.sms_contact);
            ContextMenuItem mBlockItem = contextMenu.findItemById(R.id.block_operation);

            // With no numbers, call, message and block are disabled yet still listed.
            if (info.mNumbers == null || info.mNumbers.size() == 0) {
                mDirectCallItem.setEnabled(false);
                mSmsItem.setEnabled(false);
                mBlockItem.setEnabled(false);
            } else {
                mDirectCallItem.setEnabled(true);
                mSmsItem.setEnabled(true);
                mBlockItem.setEnabled(true);
            }

            selectedMenuItems.add(mDirectCallItem);
            selectedMenuItems.add(mSmsItem);
            // Handle delete item
            if (id > 0) {
                // Delete and edit are offered only for positive ids.
                mTempItem = contextMenu.findItemById(R.id.delete_contact);
                selectedMenuItems.add(mTempItem);

                mTempItem = contextMenu.findItemById(R.id.edit_contact);
                selectedMenuItems.add(mTempItem);
            }

            mTempItem = contextMenu.findItemById(R.id.share_contact);
            selectedMenuItems.add(mTempItem);

            mTempItem = contextMenu.findItemById(R.id.block_operation);
            selectedMenuItems.add(mTempItem);

            if (id > 0) {
                mTempItem = contextMenu.findItemById(R.id.set_contact_group);
                selectedMenuItems.add(mTempItem);

                // A positive starred value offers removing from favorites; otherwise adding.
                if (info != null && info.mStarred > 0) {
                    mTempItem = contextMenu.findItemById(R.id.contact_cancel_favorite);
                    selectedMenuItems.add(mTempItem);
                } else {
                    mTempItem = contextMenu.findItemById(R.id.contact_add_favorite);
                    selectedMenuItems.add(mTempItem);
                }
            } else {
                // Non-positive ids get the import action instead of group and favorite actions.
                mTempItem = contextMenu.findItemById(R.id.import_to_phone);
                selectedMenuItems.add(mTempItem);
            }
            
            return selectedMenuItems;
        }

        /**
         * Opens the context menu for a contact row; header rows and id 0 return false, so the long
         * press is not consumed.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            DebugLog.logVerbose(TAG, "onItemLongClick position %d", position);

            if(id == 0) {
                // Header views never handle long click
                return false;
            } else if (position < contactListView.getHeaderViewsCount()) {
                return false;
            }

            // A long press on the last row scrolls it to the top of the list before the menu
            // opens.
            if(position == contactListView.getCount() - 1) {
                contactListView.setSelectionFromTop(position, 0);
            }
          
            // The menu is created on the first long press, gets its items once and is shared with
            // the adapter.
            if (contextMenu == null) {

                contextMenu = new ContextMenuNew(getActivity(), (SlidableListView)parent);
                contextMenu.setPullDownView(pullDownView);
                this.addMenuItems();
                contactAdapter.setContextMenu(contextMenu);

            }
            // A menu already open for another row is closed before the new one opens.
            if (contextMenu.hasSelection()) {
                contextMenu.dismissMenu();
                setQuickAlphabeticBarVisible(true);
            }
            // Binds the menu to the pressed id before building and showing the chosen items, then
            // hides the alphabet bar.
            contextMenu.bindItems(Long.valueOf(id));
            
            ArrayList<ContextMenuItem> mMenuItems = buildMenuItems(id);
            contextMenu.show(position, mMenuItems);
            setQuickAlphabeticBarVisible(false);                

            return true;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }

        /**
         * Returning false lets the list handle all keys itself.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }

    }

    /**
     * Reports a stored contacts-shift error code once and then deletes it; known codes map to
     * event names and unknown codes are reported with an empty name.
     */
    private void reportContactsShiftStatus() {
        if (PrefUtil.containsKey("contacts_shift_last_status")) {
            int status = PrefUtil.getKeyInt("contacts_shift_last_status", 0);
            // The key is deleted before logging, so each stored status is reported once.
            PrefUtil.deleteKey("contacts_shift_last_status");
            String statusString = "";
            switch (status) {
                case 804:
                    statusString = "contacts_shift_retry_insert_failed";
                    break;
                case 901:
                    statusString = "contacts_shift_send_connect_failed";
                    break;
                case 902:
                    statusString = "contacts_shift_send_failed";
                    break;
                case 904:
                    statusString = "contacts_shift_insert_failed";
                    break;
                case 905:
                    statusString = "contacts_shift_receive_connect_failed";
                    break;
                case 906:
                    statusString = "contacts_shift_receive_failed";
                    break;
                default:
                    break;
            }
            StatsLogger.record("path_contacts_shift", statusString,
                    "contacts_shift_error_interrupt");
        }
    }

    /**
     * A pending contacts-shift file shows the retry dialog; else, when the synced-contact guide
     * check, install type 2, three days since install and the all filter hold and the guide has
     * not been shown, it flags the guide and reloads the list.
     */
    private void checkVoipNumberGuide() {
        if (hasContactsShiftFile()) {
            showContactsShiftRetryDialog();
        } else if (GuideManager.isSyncedContact(getActivity().getResources().getString(R.string.voip_callback_service_number_new_name))
                && 2 == PrefUtil.getKeyInt("install_type", 1)
                && System.currentTimeMillis()
                        - PrefUtil.getKeyLong("app_install_update_start_time", 0) >= 3 * 24 * 3600 * 1000L
                && currentFilter.equals(String.valueOf(0))
                && !PrefUtil.getKeyBoolean("has_show_delete_voip_number_guide", false)) {
            // The three-day test is 3 * 24 * 3600 * 1000L = 259,200,000 ms since
            // "app_install_update_start_time".
            PrefUtil.setKey("need_show_delete_voip_number_guide", true);
            loadContactsByFilter(String.valueOf(0));
        }
    }

    /**
     * Reads the flag that a contacts-shift run left a pending file.
     */
    private boolean hasContactsShiftFile() {
        return PrefUtil.getKeyBoolean("contacts_shift_has_file", false);
    }

    /**
     * Shows a retry dialog once per flag: a retry-insert version when the backup file exists, else
     * a receive-again version.
     */
    private void showContactsShiftRetryDialog() {
        // The flag is cleared first, so the dialog is not shown again on the next slide-in.
        PrefUtil.setKey("contacts_shift_has_file", false);

        boolean bak = false;
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), 0, false);
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_contacts_shift_retry_insert, null);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.dlg_standard_title);
        TextView text = (TextView)content.findViewById(R.id.content);
        Button cancel = (Button)content.findViewById(R.id.cancel);
        Button ok = (Button)content.findViewById(R.id.confirm);
        cancel.setText(R.string.contacts_shift_retry_insert_dialog_cancle);

        // The backup is "contact_shift.bak" in the storage directory; a null directory or missing
        // file leads to the receive version.
        File dir = StorageUtil.getDirectory("");
        if (dir != null) {
            File file = new File(dir, "contact_shift.bak");
            if (file.exists()) {
                ok.setText(R.string.contacts_shift_retry_insert_dialog_ok);
                text.setText(R.string.contacts_shift_retry_insert_dialog_content);

                // Cancel gets the dialog and backup file for its delete listener; confirm starts
                // the retry insert.
                cancel.setOnClickListener(new ShiftBackupDeleteClickListener(this, dialog, file));
                ok.setOnClickListener(new ShiftRetryInsertClickListener(this, dialog));
                
                dialog.show();
                bak = true;
            }
        }

        // Without a backup the dialog explains the receive failure and offers to receive again.
        if (!bak) {
            text.setText(R.string.contacts_shift_retry_receive_dialog_content);
            ok.setText(R.string.contacts_shift_retry_insert_dialog_know);

            cancel.setOnClickListener(new ShiftDialogCancelClickListener(this, dialog));
            ok.setOnClickListener(new ShiftReceiveAgainClickListener(this, dialog));

            dialog.show();
        }
    }
}
