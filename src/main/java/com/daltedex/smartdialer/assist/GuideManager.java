/*
 * Shows one-time guide overlays on top of the current screen and decides, from stored preferences,
 * when some of them are due. Each show method builds a WindowManagerLayout and fills it with its
 * content at full size. It then attaches key and touch listeners that receive the WindowManager
 * and that layout, and adds the layout as a translucent, full-screen, centred window. Callers
 * reach the code through the lazily created shared instance. The static guideVisible flag is
 * shared state: shouldShowFuwuhaoGuide checks it and showGuide sets it. The two enums pair each
 * guide with a string name and an explicit index.
 */
package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.DialerSlideScreen;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.common.R;

public class GuideManager {
    /**
     * This string is public, static and not final, so code anywhere can reassign it.
     */
    public static String contactGuideType = "contact_guide_type";
    /**
     * volatile, so a thread that reads a non-null instance also sees that instance fully
     * constructed.
     */
    private static volatile GuideManager instance;

    // Whether a guide is currently showing.
    public static boolean guideVisible = false;
    public static boolean contactGuideVisible = false;

    /**
     * Creates the instance under the class lock on a call that finds none, and returns the stored
     * instance otherwise.
     */
    public static GuideManager getInstance() {
        if (instance == null) {
            synchronized (GuideManager.class) {
                instance = new GuideManager();
            }
        }
        return instance;
    }

    /**
     * All seven conditions must hold: no guide is marked visible; the page is a DialerSlideScreen;
     * the need-to-show flag is true (default false); the has-shown flag is false; the page has
     * unread public messages; its call log is empty; and install_type is 1, which is also its
     * default when unset. The casts run only after the instanceof test succeeds, because && stops
     * at the first false term.
     */
    public boolean shouldShowFuwuhaoGuide(SlidingPageBase pageBase) {
        if (!isGuideVisible()
                && pageBase instanceof DialerSlideScreen
                && PrefUtil.getKeyBoolean("slide_dialer_need_show_fuwuhao_guide",
                        false)
                && !PrefUtil.getKeyBoolean("slide_dialer_has_shown_fuwuhao_guide",
                        false)
                && ((DialerSlideScreen) pageBase).hasUnreadPublicMessages()
                && ((DialerSlideScreen) pageBase).isCalllogEmpty()
                && 1 == PrefUtil.getKeyInt("install_type", 1)) {
            return true;
        }
        return false;
    }

    /**
     * Shows the public-message (fuwuhao) guide over the page when shouldShowFuwuhaoGuide allows
     * it, and records it as shown so it comes only once. Returns whether a guide was shown.
     */
    public boolean showGuide(SlidingPageBase pageBase) {
        if (!shouldShowFuwuhaoGuide(pageBase) || pageBase.getActivity() == null) {
            return false;
        }
        // The flags change before the window is added. Later calls to shouldShowFuwuhaoGuide
        // therefore return false, both through the stored flags and through the visible flag.
        PrefUtil.setKey("slide_dialer_has_shown_fuwuhao_guide", true);
        PrefUtil.setKey("slide_dialer_need_show_fuwuhao_guide", false);
        setGuideVisible(true);

        Context context = pageBase.getActivity();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManagerLayout containerLayout = new WindowManagerLayout(context);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.CENTER;

        // The layout is inflated with no parent and then wrapped at full size in containerLayout.
        // Both listeners receive this manager, the WindowManager and that container.
        View containerView = LayoutInflater.from(context).inflate(R.layout.scr_fuwuhao_guide, null);
        containerLayout.addView(containerView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        containerLayout.setOnKeyListener(new GuideDismissKeyListener(this, windowManager, containerLayout));
        containerLayout.setOnTouchListener(new GuideDismissTouchListener(this, windowManager, containerLayout));
        windowManager.addView(containerLayout, windowParams);
        return true;
    }

    /**
     * Returns true once the stored click index is above 4 (so 5 or more) and the guide has not
     * been marked shown. An unset index defaults to -1, which gives false.
     */
    public static boolean shouldShowKeyboardSearchGuide(){
        return PrefUtil.getKeyInt("keyboard_contact_search_click_index", -1) > 4
                && !PrefUtil.getKeyBoolean("has_show_keyboard_search_guide", false);
    }

    public static boolean isSyncedContact(String name) {
         // hasInstance is checked first, so the name lookup runs only on an existing snapshot. A
         // missing snapshot or an unknown name gives false.
         return ContactSnapshot.hasInstance() && ContactSnapshot.getInstance().getContactByName(name) != null;
    }

    /**
     * Highlights a view by copying its current drawing into a bitmap and placing that copy, with
     * an arrow and tip text, on a dimmed full-screen overlay at the view's vertical position. The
     * margin math treats y as the view's top within a parent of height parentHeight, offset
     * marginTop from the overlay's top. If no drawing cache can be built, the method returns
     * without adding any window.
     */
    public void showImageGuide(Context context, View view, final int y, int parentHeight, int marginTop) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManagerLayout containerLayout = new WindowManagerLayout(context);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.CENTER;

        RelativeLayout layoutRoot = new RelativeLayout(context);
        layoutRoot.setBackgroundColor(context.getResources().getColor(
                R.color.black_transparency_700));
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap drawingCache = view.getDrawingCache();
        if (drawingCache == null) {
            return;
        }
        // The cache bitmap is copied before the cache is switched off, because switching it off
        // discards the cache. The ImageView keeps the copy.
        Bitmap bitmap = Bitmap.createBitmap(drawingCache);
        view.setDrawingCacheEnabled(false);

        ImageView imgViewDemo = new ImageView(context);
        imgViewDemo.setImageBitmap(bitmap);
        int imgViewHeight = view.getHeight();
        int imgViewWidth = view.getWidth();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgViewWidth, imgViewHeight);
        // Picks where the copy goes. If the view's top, shifted by marginTop, lies below the
        // middle of the parent's shifted span, the copy is bottom-aligned with the arrow and text
        // above it; otherwise it is top-aligned with them below. For example, with parentHeight
        // 1000, marginTop 100 and y 600, 700 > 550, so the bottom branch runs, and for a view
        // height of 100 the bottomMargin is 1000 - 600 - 100 = 300.
        if (y + marginTop > (parentHeight + marginTop) * 0.5) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = parentHeight - y - imgViewHeight;
            layoutParams.rightMargin = DimenUtil.getDimensionPixelSize(R.dimen.skin_listitem_margin);
            layoutParams.leftMargin = DimenUtil.getDimensionPixelSize(R.dimen.skin_listitem_margin);
            layoutRoot.addView(imgViewDemo, layoutParams);
            imgViewDemo.setVisibility(View.VISIBLE);
            // The ids are set before the arrow and text rules are built, because RelativeLayout
            // ABOVE and BELOW rules refer to siblings by id. The arrow in turn anchors the tip
            // text.
            imgViewDemo.setId(R.id.skin_guide_img);

            ImageView imgViewArrow = new ImageView(context);
            imgViewArrow.setId(R.id.skin_guide_arrow);
            imgViewArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.guide_arrow_down));
            RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            arrowLayoutParams.addRule(RelativeLayout.ABOVE, imgViewDemo.getId());
            arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowLayoutParams.rightMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.skin_guide_arrow_right);
            arrowLayoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(
                    R.dimen.skin_guide_arrow_top);
            layoutRoot.addView(imgViewArrow, arrowLayoutParams);

            TextView tipTextView = new TextView(context);
            RelativeLayout.LayoutParams textviewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textviewLayoutParams.addRule(RelativeLayout.ABOVE, imgViewArrow.getId());
            textviewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textviewLayoutParams.rightMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.skin_guide_text_right);
            textviewLayoutParams.bottomMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.skin_guide_text_top);
            tipTextView.setTextColor(context.getResources().getColor(R.color.white));
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil
                    .getDimension(R.dimen.basic_text_size_5_5));
            tipTextView.setText(Html.fromHtml(context.getString(R.string.skin_guide_text)));
            layoutRoot.addView(tipTextView, textviewLayoutParams);
        } else {
            // In the top branch the copy sits y + marginTop below the overlay's top. If the
            // overlay is parentHeight + marginTop tall, this is the same spot the bottom branch's
            // margin would give.
            layoutParams.topMargin = y + marginTop;
            layoutParams.rightMargin = DimenUtil.getDimensionPixelSize(R.dimen.skin_listitem_margin);
            layoutParams.leftMargin = DimenUtil.getDimensionPixelSize(R.dimen.skin_listitem_margin);
            layoutRoot.addView(imgViewDemo, layoutParams);
            imgViewDemo.setVisibility(View.VISIBLE);
            imgViewDemo.setId(R.id.skin_guide_img);

            ImageView imgViewArrow = new ImageView(context);
            imgViewArrow.setId(R.id.skin_guide_arrow);
            imgViewArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.guide_arrow_up));
            RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            arrowLayoutParams.addRule(RelativeLayout.BELOW, imgViewDemo.getId());
            arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowLayoutParams.rightMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.skin_guide_arrow_right);
            arrowLayoutParams.topMargin = context.getResources().getDimensionPixelOffset(
                    R.dimen.skin_guide_arrow_top);
            layoutRoot.addView(imgViewArrow, arrowLayoutParams);

            TextView tipTextView = new TextView(context);
            RelativeLayout.LayoutParams textviewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textviewLayoutParams.addRule(RelativeLayout.BELOW, imgViewArrow.getId());
            textviewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textviewLayoutParams.rightMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.skin_guide_text_right);
            textviewLayoutParams.topMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.skin_guide_text_top);
            tipTextView.setTextColor(context.getResources().getColor(R.color.white));
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil
                    .getDimension(R.dimen.basic_text_size_5_5));
            tipTextView.setText(Html.fromHtml(context.getString(R.string.skin_guide_text)));
            layoutRoot.addView(tipTextView, textviewLayoutParams);
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        containerLayout.addView(layoutRoot, params);

        // Unlike the other show methods, this one also passes the Context to its listeners.
        containerLayout.setOnKeyListener(new ImageGuideKeyListener(this, windowManager, containerLayout, context));

        containerLayout.setOnTouchListener(new ImageGuideTouchListener(this, windowManager, containerLayout, context));

        windowManager.addView(containerLayout, windowParams);
    }

    /**
     * Points at the indicator on a dimmed overlay, with the indicator image placed by fixed
     * dimensions, an arrow to its right and single-line tip text to the arrow's right. Each top
     * margin is its dimension minus getStatusBarHeight(). For example, with a 24 px status bar and
     * a 120 px dimension, the image sits 96 px down.
     */
    public void showIndicatorGuide(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManagerLayout containerLayout = new WindowManagerLayout(context);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.CENTER;

        RelativeLayout layoutRoot = new RelativeLayout(context);
        layoutRoot.setBackgroundColor(context.getResources().getColor(
                R.color.black_transparency_700));

        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.skin_indicator);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.skin_guide_indicator));
        // Width and height both use indicator_radius, which gives a square box.
        int indicatorWidth = DimenUtil.getDimensionPixelSize(R.dimen.indicator_radius);
        int indicatorHeight = DimenUtil.getDimensionPixelSize(R.dimen.indicator_radius);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
        indicatorParams.leftMargin = DimenUtil.getDimensionPixelSize(R.dimen.indicator_left_margin);
        indicatorParams.topMargin = DimenUtil.getDimensionPixelSize(R.dimen.indicator_top_margin) - getStatusBarHeight();
        layoutRoot.addView(imageView, indicatorParams);

        ImageView imageViewArrow = new ImageView(context);
        imageViewArrow.setId(R.id.skin_indicator_arrow);
        imageViewArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.guide_left_arrow));
        RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.leftMargin = DimenUtil.getDimensionPixelSize(R.dimen.indicator_arrow_margin_left);
        arrowLayoutParams.topMargin = DimenUtil.getDimensionPixelSize(R.dimen.indicator_arrow_margin_top) - getStatusBarHeight();
        arrowLayoutParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
        layoutRoot.addView(imageViewArrow, arrowLayoutParams);

        TextView tipTextView = new TextView(context);
        tipTextView.setSingleLine();
        RelativeLayout.LayoutParams textviewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textviewLayoutParams.addRule(RelativeLayout.RIGHT_OF, imageViewArrow.getId());
        textviewLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(
                R.dimen.indicator_text_margin_left);
        textviewLayoutParams.topMargin = context.getResources().getDimensionPixelSize(
                R.dimen.indicator_text_margin_top) - getStatusBarHeight();
        tipTextView.setTextColor(context.getResources().getColor(R.color.white));
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil
                .getDimension(R.dimen.basic_text_size_5_5));
        tipTextView.setText(Html.fromHtml(context.getString(R.string.skin_indicator_text)));
        layoutRoot.addView(tipTextView, textviewLayoutParams);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        containerLayout.addView(layoutRoot, params);

        containerLayout.setOnKeyListener(new GuideDismissKeyListener(this, windowManager, containerLayout));
        containerLayout.setOnTouchListener(new GuideDismissTouchListener(this, windowManager, containerLayout));
        windowManager.addView(containerLayout, windowParams);
    }

    /**
     * Shows the caller-ID guide layout, with its main text parsed from HTML. It uses its own
     * back-key and touch listener classes instead of the dismiss pair that showGuide and
     * showIndicatorGuide share.
     */
    public void showCallerIdGuide(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManagerLayout containerLayout = new WindowManagerLayout(context);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.CENTER;

        View containerView = LayoutInflater.from(context).inflate(R.layout.dlg_guide_callerid, null);
        TextView guideTextView = (TextView) containerView.findViewById(R.id.mainText);
        guideTextView.setText(Html.fromHtml(context.getResources().getString(R.string.callerid_guide_text)));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        containerLayout.addView(containerView, params);
        containerLayout.setOnKeyListener(new GuideBackKeyListener(this, windowManager, containerLayout));
        containerLayout.setOnTouchListener(new CallerIdTouchListener(this, windowManager, containerLayout));
        windowManager.addView(containerLayout, windowParams);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name in the android package.
     * getIdentifier returns 0 when the name is not found, and the result is then 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = AppContext2.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = AppContext2.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Reads the static flag, so every caller sees the same value.
     */
    public boolean isGuideVisible() {
        return guideVisible;
    }

    public void setGuideVisible(boolean isGuideVisible) {
        guideVisible = isGuideVisible;
    }

    public void setContactGuideVisible(boolean isGuideVisible) {
        contactGuideVisible = isGuideVisible;
    }

    /**
     * Each constant carries a name and an index that differs from ordinal(). For example,
     * CONTACT_SHIFTCONTACT is declared second but has index 3.
     */
    public static enum ContactGuide{
        CONTACT_VOIPFRIEND("contact_voipfriend",0),
        CONTACT_SHIFTCONTACT("contact_shiftcontact",3),
        CONTACT_NOTE("contact_note",1),CONTACT_PRIVACY("contact_privacy",2);
        private String name;
        private int index;

        ContactGuide(String name,int index){
            this.index=index;
            this.name=name;
        }

        public int getIndex(){
            return index;
        }

        public String getName(){
            return name;
        }
    }

    /**
     * As in ContactGuide, the index is explicit and does not follow declaration order.
     * POINT_ACTIVITY_CENTER is declared third but has index 0, and each index from 0 to 5 appears
     * exactly once.
     */
    public static enum Guide{
        POINT_RED_PACKET("personal_red_packet",1),POINT_SKIN("skin", 2),POINT_ACTIVITY_CENTER("personal_activity_center", 0),POINT_CALLER_ID("callerid", 3),
        POINT_FREE_PHONE_SETTING("personal_free_phone_setting", 4), POINT_DUAL_SIM("dualsim", 5);

        private String name;
        private int index;

        Guide(String name, int index){
            this.index = index;
            this.name = name;
        }

        public int getIndex(){
            return index;
        }

        public String getName(){
            return name;
        }
    }
}
