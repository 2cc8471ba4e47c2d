/*
 * Builds a set of Android view trees in code: dialer and contact bars, list rows, detail rows,
 * screen bodies and index page parts. Each public static method takes a Context and returns the
 * root of a new hierarchy. Every method follows one pattern: get the SkinManager singleton for
 * colors and drawables, create each view, set its layout params, id and look, add it to its
 * parent, then pass it to the private reflective onFinishInflate helper. Each child gets that call
 * before its parent. Sizes come from DimenUtil dimension resources or from dp constants multiplied
 * by the display density. The only state the methods share is the cached reflective Method.
 */
package com.daltedex.tttt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.InterceptEventFrameLayout;
import com.daltedex.smartdialer.assist.slideframework.CustomFrameLayout;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.touchlife.view.IndexAssetView;
import com.daltedex.smartdialer.touchlife.view.IndexBannerFrame;
import com.daltedex.smartdialer.touchlife.view.IndexNewsView;
import com.daltedex.smartdialer.touchlife.view.IndexNoticeView;
import com.daltedex.smartdialer.touchlife.view.IndexProfitView;
import com.daltedex.smartdialer.touchlife.view.IndexRecommendView;
import com.daltedex.smartdialer.touchlife.view.IndexSubBannerView;
import com.daltedex.smartdialer.touchlife.view.ObservableScrollView;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.daltedex.smartdialer.websearch.WebSearchViewPager;
import com.daltedex.smartdialer.websearch.WebSearchWebView;
import com.daltedex.smartdialer.widget.DialerItemTextViewNew;
import com.daltedex.smartdialer.widget.FeedsSwitcherView;
import com.daltedex.smartdialer.widget.KeyBoard;
import com.daltedex.smartdialer.widget.ListCheckItem;
import com.daltedex.smartdialer.widget.MarqueeTextView;
import com.daltedex.smartdialer.widget.PullDownView;
import com.daltedex.smartdialer.widget.PullScrollLayout;
import com.daltedex.smartdialer.widget.QuickAlphabeticBarWithFavorite;
import com.daltedex.smartdialer.widget.RefreshButton;
import com.daltedex.smartdialer.widget.ScrollableCheckItem;
import com.daltedex.smartdialer.widget.SlidableListView;

import java.lang.reflect.Method;

/**
 * Holds static builders only, and each call creates new view objects, so every call returns an
 * independent tree that the caller may attach anywhere. The Context passed in becomes the context
 * of every view in that tree and is where the display density is read. Ids from R.id repeat across
 * builders (super_search, fuwuhao, listitem_root, text and others), so two trees from different
 * builders can contain views with the same id; look views up through the root of the tree you
 * built.
 */
public class L {

    /**
     * Cached handle to View's declared onFinishInflate. It is filled on first use and reused for
     * every later call. If the lookup throws, it stays null and the next call tries the lookup
     * again.
     */
    private static Method sOnFinishInflate = null;

    // Calls the protected View#onFinishInflate through reflection, as the layout inflater would.
    private static void onFinishInflate(View v) {
        // Every failure ends in the catch below: the method cannot be found, access is refused, or
        // a view's own onFinishInflate throws (invoke wraps that as InvocationTargetException).
        // Building then carries on, and the view stays attached to its parent without having had
        // its finish step.
        try {
            if (null == sOnFinishInflate) {
                sOnFinishInflate = View.class.getDeclaredMethod("onFinishInflate");
                // onFinishInflate is protected in View, so without setAccessible(true) invoke
                // would throw IllegalAccessException from this class.
                sOnFinishInflate.setAccessible(true);
            }
            // The Method is looked up on View, but invoke dispatches virtually, so a subclass
            // override runs, including those of the custom widgets built below, just as when the
            // layout inflater calls it.
            sOnFinishInflate.invoke(v);
        } catch (Exception e) {
            // The error is only printed. Nothing is rethrown and no result tells the caller that
            // the step failed.
            e.printStackTrace();
        }
    }

    /**
     * Builds the bottom call bar as a horizontal row of three sections: the keyboard label, the
     * call area and the delete area. The row's weightSum of 4 with child weights 1, 2 and 1 splits
     * the width 1:2:1, so on a 1080 px wide row the sections get 270, 540 and 270 px. Both call
     * variants in the middle, the single button and the dual-SIM pair, start GONE, so the middle
     * section shows nothing until the caller makes one of them visible by id.
     */
    public static View getCompDialerCallbar(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        LinearLayout v1 = new LinearLayout(context);
        // -1 is MATCH_PARENT, so the bar spans its parent's width, and its height is a fixed
        // tabbar_height in pixels. MarginLayoutParams is a generic type; when the row is added to
        // a parent whose own params type differs, addView converts it through the parent's
        // generateLayoutParams.
        v1.setLayoutParams(new MarginLayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.tabbar_height)));
        v1.setBackgroundDrawable(skin.getDrawable2(R.drawable.background_dark_grey_n));
        v1.setOrientation(LinearLayout.HORIZONTAL);
        v1.setWeightSum(4);
        v1.setGravity(Gravity.CENTER_VERTICAL);
        // Turning off baseline alignment stops the row from shifting its children vertically to
        // line up text baselines, and it also skips baseline measuring of the nested layouts.
        v1.setBaselineAligned(false);

        RelativeLayout v2 = new RelativeLayout(context);
        // Width 0 with a weight is the standard weighted pattern: the LinearLayout hands out width
        // by weight alone, so each section's share does not depend on its content.
        LayoutParams v2_param = new LayoutParams(0, -1);
        v2_param.weight = 1;
        v2.setLayoutParams(v2_param);
        v2.setGravity(Gravity.CENTER);
        v1.addView(v2);

        TextView v3 = new TextView(context);
        v3.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        v3.setId(R.id.phonepad_keyboard);
        v3.setBackgroundDrawable(skin.getDrawable2(R.drawable.tabbar_dialer_up_normal));
        v3.setTextColor(skin.getColor(R.color.tabbar_callbar_textColor));
        v3.setText(R.string.tabbar_keyboard_down_short);
        // With COMPLEX_UNIT_PX the value from DimenUtil.getTextSizePx is used as-is in pixels, and
        // setTextSize applies no further density or font-scale conversion. The same unit is used
        // for every text size in this class.
        v3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.tabbar_btn_textsize));
        v3.setSingleLine(true);
        // The gravity places the text at the bottom
        // centre of the label's bounds, which the background drawable's minimum size can make
        // larger than the text.
        v3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        v2.addView(v3);
        // onFinishInflate runs on the label only after it is attached to v2, and on v2 only after
        // all of v2's children. This matches the inflater's bottom-up order, so a container's
        // finish step sees its children in place.
        onFinishInflate(v3);

        onFinishInflate(v2);

        RelativeLayout v5 = new RelativeLayout(context);
        LayoutParams v5_param = new LayoutParams(0, -1);
        v5_param.weight = 2;
        v5.setLayoutParams(v5_param);
        v5.setId(R.id.callbtn_container);
        v1.addView(v5);

        ImageButton v7 = new ImageButton(context);
        // -1, -1 makes the single call button fill the whole middle section. It starts GONE, so
        // the section stays empty until the caller shows it or the dual-SIM row.
        v7.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        v7.setId(R.id.phonepad_call_button);
        v7.setBackgroundDrawable(skin.getDrawable2(R.drawable.dialer_mutlisim_btn));
        v7.setVisibility(View.GONE);
        v7.setImageDrawable(skin.getDrawable2(R.drawable.call_phone));
        v7.setMinimumWidth(DimenUtil.getDimenPixel(R.dimen.callbtn_width));
        v5.addView(v7);
        onFinishInflate(v7);

        LinearLayout v8 = new LinearLayout(context);
        v8.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        // The dual-SIM row fills the same space as the single button. If both were visible they
        // would overlap, and the row would draw on top because it is added later.
        v8.setId(R.id.phonepad_call_dual_sim);
        v8.setVisibility(View.GONE);
        v8.setOrientation(LinearLayout.HORIZONTAL);
        v8.setBaselineAligned(false);
        v5.addView(v8);

        LinearLayout v9 = new LinearLayout(context);
        LayoutParams v9_param = new LayoutParams(-1, -1);
        // Each SIM half has width -1 and weight 1. In a horizontal LinearLayout, two MATCH_PARENT
        // children of equal weight first measure at the full row width, which leaves negative
        // excess that is split evenly. On a 540 px row each half measures 540, the excess is -540,
        // each half gets -270, and each ends up 270 px wide.
        v9_param.weight = 1;
        v9.setLayoutParams(v9_param);
        v9.setId(R.id.phonepad_call_dual_sim_1_container);
        v9.setBackgroundDrawable(skin.getDrawable2(R.drawable.dialer_mutlisim_one_btn));
        v9.setOrientation(LinearLayout.HORIZONTAL);
        v9.setGravity(Gravity.CENTER);
        v8.addView(v9);

        ImageView v11 = new ImageView(context);
        v11.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        v11.setImageDrawable(skin.getDrawable2(R.drawable.call_phone_sim));
        v9.addView(v11);
        onFinishInflate(v11);

        TextView v12 = new TextView(context);
        LinearLayout.LayoutParams v12_param = new LinearLayout.LayoutParams(-2, -2);
        v12.setLayoutParams(v12_param);
        // No text is set on the SIM labels here. Each half shows only its SIM icon until text is
        // set through these ids.
        v12.setId(R.id.phonepad_call_dual_sim_1);
        v12.setTextColor(skin.getColor(R.color.dialer_mutlisim_one_textColor));
        v12.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_7));
        v12.setGravity(Gravity.CENTER);
        v9.addView(v12);
        onFinishInflate(v12);

        // Each SIM container is finished after its icon and label, and the dual-SIM row (v8) is
        // finished only after both halves.
        onFinishInflate(v9);

        LinearLayout v14 = new LinearLayout(context);
        LayoutParams v14_param = new LayoutParams(-1, -1);
        v14_param.weight = 1;
        v14.setLayoutParams(v14_param);
        v14.setId(R.id.phonepad_call_dual_sim_2_container);
        v14.setBackgroundDrawable(skin.getDrawable2(R.drawable.dialer_mutlisim_two_btn));
        v14.setOrientation(LinearLayout.HORIZONTAL);
        v14.setGravity(Gravity.CENTER);
        v8.addView(v14);

        ImageView v15 = new ImageView(context);
        v15.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        v15.setImageDrawable(skin.getDrawable2(R.drawable.call_phone_sim));
        v14.addView(v15);
        onFinishInflate(v15);

        TextView v17 = new TextView(context);
        LinearLayout.LayoutParams v17_param = new LinearLayout.LayoutParams(-2, -2);
        v17.setLayoutParams(v17_param);
        v17.setId(R.id.phonepad_call_dual_sim_2);
        v17.setTextColor(skin.getColor(R.color.dialer_mutlisim_two_textColor));
        v17.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_7));
        v17.setGravity(Gravity.CENTER);
        v14.addView(v17);
        onFinishInflate(v17);

        onFinishInflate(v14);

        onFinishInflate(v8);

        onFinishInflate(v5);

        RelativeLayout v19 = new RelativeLayout(context);
        LayoutParams v19_param = new LayoutParams(0, -1);
        v19_param.weight = 1;
        v19.setLayoutParams(v19_param);
        // The delete section's RelativeLayout carries the phonepad_del id and the label inside it
        // carries tabbar_delete. A listener on the section covers the whole quarter-width area;
        // one on the label covers only the text's bounds.
        v19.setId(R.id.phonepad_del);
        v19.setGravity(Gravity.CENTER);
        v1.addView(v19);

        TextView v20 = new TextView(context);
        RelativeLayout.LayoutParams v20_param = new RelativeLayout.LayoutParams(-2, -2);
        v20.setLayoutParams(v20_param);
        v20.setId(R.id.tabbar_delete);
        v20.setTextColor(skin.getColor(R.color.tabbar_callbar_textColor));
        v20.setText(R.string.tabbar_delete);
        v20.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.tabbar_btn_textsize));
        v20.setSingleLine(true);
        // This is the same bottom-centred gravity as the keyboard label, so the two side labels
        // sit alike within their sections.
        v20.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        v19.addView(v20);
        onFinishInflate(v20);

        onFinishInflate(v19);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds the contact screen's top bar. A flexible left area holds a filter indicator, the
     * filter text and a small badge, and right-side buttons for group management, search and an
     * action follow it. The group button starts GONE, so at first only the two fixed-width buttons
     * take width away from the left area.
     */
    public static View getCompFuncbarContact(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        LinearLayout v1 = new LinearLayout(context);
        v1.setLayoutParams(new MarginLayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.funcbar_height)));
        v1.setId(R.id.action_bar);
        v1.setBackgroundDrawable(skin.getDrawable2(R.drawable.funcbar_bg));
        v1.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout v2 = new LinearLayout(context);
        // Width 0 with weight 1 makes this the only stretching child, so it grows or shrinks with
        // the bar while the right-side buttons keep their set widths.
        LayoutParams v2_param = new LayoutParams(0, -1);
        v2_param.weight = 1;
        v2.setLayoutParams(v2_param);
        v2.setId(R.id.contact_filter_container);
        v2.setOrientation(LinearLayout.HORIZONTAL);
        v1.addView(v2);

        ImageView v3 = new ImageView(context);
        LayoutParams v3_param = new LayoutParams(-2, -2);
        v3_param.gravity = Gravity.CENTER_VERTICAL;
        v3.setLayoutParams(v3_param);
        v3.setId(R.id.contact_filter_indicator);
        v3.setImageDrawable(skin.getDrawable2(R.drawable.contact_filter_indicator_close));
        v2.addView(v3);
        onFinishInflate(v3);

        RelativeLayout v5 = new RelativeLayout(context);
        LayoutParams v5_param = new LayoutParams(-2, -1);
        // dp constants become pixels by multiplying by density and casting to int, which
        // truncates. 5 dp at density 1.5 is 7.5, stored as 7 px; at density 3.0 it is exactly 15
        // px.
        v5_param.setMargins(0, 0, (int) (5 * density), 0);
        v5_param.gravity = Gravity.CENTER_VERTICAL;
        v5.setLayoutParams(v5_param);
        v2.addView(v5);

        TextView v6 = new TextView(context);
        // The filter text is full height with CENTER_VERTICAL gravity, so the label is centred in
        // the bar while its box still starts at the RelativeLayout's top, where the badge's 5 dp
        // offset is measured from.
        RelativeLayout.LayoutParams v6_param = new RelativeLayout.LayoutParams(-2, -1);
        v6.setLayoutParams(v6_param);
        v6.setId(R.id.contact_filter);
        v6.setTextColor(skin.getColor(R.color.funcbar_textColor));
        v6.setText(R.string.scr_contact_open_filter_text);
        v6.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.funcbar_title_textsize));
        v6.setSingleLine(true);
        v6.setGravity(Gravity.CENTER_VERTICAL);
        v5.addView(v6);
        onFinishInflate(v6);

        TextView v8 = new TextView(context);
        RelativeLayout.LayoutParams v8_param = new RelativeLayout.LayoutParams(-2, -2);
        v8_param.setMargins(0, (int) (5 * density), 0, 0);
        // RIGHT_OF the filter text places the badge just after the label, and the 5 dp top margin
        // drops it below the top edge. The label has no rule that refers to the badge, so showing
        // or hiding the badge never moves the label.
        v8_param.addRule(RelativeLayout.RIGHT_OF, R.id.contact_filter);
        v8.setLayoutParams(v8_param);
        v8.setId(R.id.new_indicator);
        v8.setBackgroundDrawable(skin.getDrawable2(R.drawable.plugin_shape_circle));
        v8.setVisibility(View.GONE);
        v8.setTextColor(skin.getColor(R.color.white));
        v8.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_8));
        v8.setGravity(Gravity.CENTER);
        // The 16 dp minimum width keeps the circle background at least that wide when the badge
        // holds one short character; longer text makes it wider.
        v8.setMinimumWidth((int) (16 * density));
        v5.addView(v8);
        onFinishInflate(v8);

        onFinishInflate(v5);

        onFinishInflate(v2);

        TextView v9 = new TextView(context);
        LayoutParams v9_param = new LayoutParams(-2, -1);
        v9.setLayoutParams(v9_param);
        v9.setId(R.id.contact_action_group_manage);
        v9.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_right_bg));
        // With wrap-content width and funcbar_sidetxt_padding on both sides, the group button is
        // its text width plus twice that padding. It is GONE at first and takes no width.
        v9.setPadding(DimenUtil.getDimenPixel(R.dimen.funcbar_sidetxt_padding), 0, DimenUtil.getDimenPixel(R.dimen.funcbar_sidetxt_padding), 0);
        v9.setVisibility(View.GONE);
        // A ColorStateList rather than a single color lets the text color follow the view's state,
        // for example pressed or disabled.
        v9.setTextColor(skin.getColorStateList(R.color.funcbar_sidetextbtn_textcolor));
        v9.setText(R.string.addgroupbtn_title);
        v9.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.funcbar_sidebtn_textsize));
        v9.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        v1.addView(v9);
        onFinishInflate(v9);

        TextView v10 = new TextView(context);
        // The search and action buttons both use funcbar_rightside_btn_width, so together they
        // take twice that width at the right end of the bar.
        LayoutParams v10_param = new LayoutParams(DimenUtil.getDimenPixel(R.dimen.funcbar_rightside_btn_width), -1);
        v10.setLayoutParams(v10_param);
        v10.setId(R.id.super_search);
        v10.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_right_none_bg));
        v10.setTextColor(skin.getColorStateList(R.color.funcbar_sidetextbtn_textcolor));
        v10.setText(R.string.search_icon2);
        v10.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_2));
        v10.setGravity(Gravity.CENTER);
        v1.addView(v10);
        onFinishInflate(v10);

        TextView v12 = new TextView(context);
        LayoutParams v12_param = new LayoutParams(DimenUtil.getDimenPixel(R.dimen.funcbar_rightside_btn_width), -1);
        v12.setLayoutParams(v12_param);
        v12.setId(R.id.contact_action);
        v12.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_right_none_bg));
        v12.setTextColor(skin.getColorStateList(R.color.funcbar_sidetextbtn_textcolor));
        v12.setText(R.string.plus_icon3);
        v12.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_2));
        v12.setGravity(Gravity.CENTER);
        v1.addView(v12);
        onFinishInflate(v12);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds the dialer's top bar from left to right: a 56 dp feed area after a 16 dp margin, the
     * call-log title, a weighted spacer, a search button, and a service icon holder with a small
     * dot. The spacer is the only weighted child, so it takes all spare width and pushes the
     * search button and icon holder to the right end. At density 2.0 the feed area is 112 px wide
     * after a 32 px margin.
     */
    public static View getCompFuncbarDialer(Context context) {
        SkinManager skin = SkinManager.getInstance();
        Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        LinearLayout v1 = new LinearLayout(context);
        v1.setLayoutParams(new MarginLayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.funcbar_height)));
        v1.setId(R.id.funcbar);
        v1.setBackgroundDrawable(skin.getDrawable2(R.drawable.funcbar_bg));
        v1.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout v2 = new RelativeLayout(context);
        LayoutParams v2_param = new LayoutParams((int) (56 * density), -1);
        v2_param.setMargins((int) (16 * density), 0, 0, 0);
        v2.setLayoutParams(v2_param);
        v2.setId(R.id.feeds_touch);
        v1.addView(v2);

        TextView v3 = new TextView(context);
        RelativeLayout.LayoutParams v3_param = new RelativeLayout.LayoutParams(-2, -2);
        // CENTER_IN_PARENT puts the background text and the switcher on the same centre point. The
        // switcher is added later, so it draws above the text.
        v3_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        v3.setLayoutParams(v3_param);
        v3.setId(R.id.feeds_startup_bg);
        v2.addView(v3);
        onFinishInflate(v3);

        FeedsSwitcherView v5 = new FeedsSwitcherView(context);
        // The switcher is 32 dp wide and feeds_header_height tall. Its onFinishInflate runs right
        // after it is attached, so any setup it does there already sees these params and its
        // parent.
        RelativeLayout.LayoutParams v5_param = new RelativeLayout.LayoutParams((int) (32 * density), DimenUtil.getDimenPixel(R.dimen.feeds_header_height));
        v5_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        v5.setLayoutParams(v5_param);
        v5.setId(R.id.feeds_startup);
        v2.addView(v5);
        onFinishInflate(v5);

        TextView v7 = new TextView(context);
        RelativeLayout.LayoutParams v7_param = new RelativeLayout.LayoutParams(DimenUtil.getDimenPixel(R.dimen.dialer_signin_width), DimenUtil.getDimenPixel(R.dimen.dialer_signin_height));
        v7_param.setMargins(0, (int) (10 * density), 0, 0);
        // ALIGN_PARENT_RIGHT with a 10 dp top margin pins the sign-in badge to the top-right of
        // the 56 dp feed area, over the switcher's right side. It starts GONE, so it takes no room
        // until shown.
        v7_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        v7.setLayoutParams(v7_param);
        v7.setId(R.id.signin_btn);
        v7.setBackgroundDrawable(skin.getDrawable2(R.drawable.slidedialer_signin));
        v7.setVisibility(View.GONE);
        v7.setTextColor(skin.getColor(R.color.white));
        v7.setText("签到");
        v7.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_9));
        v7.setGravity(Gravity.CENTER);
        v2.addView(v7);
        onFinishInflate(v7);

        onFinishInflate(v2);

        TextView v8 = new TextView(context);
        // The call-log title: a tap opens the list of call-log types.
        LayoutParams v8_param = new LayoutParams(-2, -1);
        v8.setLayoutParams(v8_param);
        v8.setId(R.id.funcbar_callLog);
        v8.setTextColor(skin.getColor(R.color.funcbar_textColor));
        v8.setText(R.string.calllog_title);
        v8.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.funcbar_title_textsize));
        v8.setGravity(Gravity.CENTER_VERTICAL);
        v1.addView(v8);
        onFinishInflate(v8);

        View v9 = new View(context);
        LayoutParams v9_param = new LayoutParams(0, -1);
        // This plain View draws nothing, but with width 0 and weight 1 it takes the leftover width
        // of the bar. Its id makes that empty stretch reachable by findViewById.
        v9_param.weight = 1;
        v9.setLayoutParams(v9_param);
        v9.setId(R.id.pull_ahead_area);
        v1.addView(v9);
        onFinishInflate(v9);

        TextView v10 = new TextView(context);
        LayoutParams v10_param = new LayoutParams(DimenUtil.getDimenPixel(R.dimen.funcbar_rightside_btn_width), -1);
        v10.setLayoutParams(v10_param);
        v10.setId(R.id.super_search);
        v10.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_right_none_bg));
        v10.setTextColor(skin.getColorStateList(R.color.funcbar_sidetextbtn_textcolor));
        v10.setText(R.string.search_icon2);
        v10.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_2));
        v10.setGravity(Gravity.CENTER);
        v1.addView(v10);
        onFinishInflate(v10);

        RelativeLayout v11 = new RelativeLayout(context);
        // The icon holder has a fixed personal_center_funcbar_width and is clickable, so a tap
        // anywhere inside it, padding included, is handled by the holder. Its children are set not
        // focusable, so focus stays with the holder.
        LayoutParams v11_param = new LayoutParams(DimenUtil.getDimenPixel(R.dimen.personal_center_funcbar_width), -1);
        v11.setLayoutParams(v11_param);
        v11.setId(R.id.fuwuhao_icon_layout);
        v11.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_right_none_bg));
        v11.setPadding(DimenUtil.getDimenPixel(R.dimen.personal_center_funcbar_padding), 0,
                DimenUtil.getDimenPixel(R.dimen.personal_center_funcbar_padding), 0);
        v11.setClickable(true);
        v1.addView(v11);

        TextView v12 = new TextView(context);
        RelativeLayout.LayoutParams v12_param = new RelativeLayout.LayoutParams(DimenUtil.getDimenPixel(R.dimen.personal_center_funcbar_avatar_size), DimenUtil.getDimenPixel(R.dimen.personal_center_funcbar_avatar_size));
        v12_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        v12.setLayoutParams(v12_param);
        v12.setId(R.id.fuwuhao);
        v12.setFocusable(false);
        v12.setTextColor(skin.getColorStateList(R.color.funcbar_sidetextbtn_textcolor));
        v12.setText(R.string.fuwuhao_icon4);
        v12.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_2));
        v12.setGravity(Gravity.CENTER);
        v11.addView(v12);
        onFinishInflate(v12);

        TextView v14 = new TextView(context);
        // The dot is a fixed 15 by 15 dp square; at density 3.0 that is 45 by 45 px.
        RelativeLayout.LayoutParams v14_param = new RelativeLayout.LayoutParams((int) (15 * density), (int) (15
                * density));
        v14_param.setMargins(0, 0, (int) (5 * density), 0);
        // ALIGN_PARENT_RIGHT plus ALIGN_TOP of fuwuhao put the dot level with the icon's top edge
        // and 5 dp left of the holder's right padding edge. RelativeLayout measures
        // ALIGN_PARENT_RIGHT from inside the padding.
        v14_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        v14_param.addRule(RelativeLayout.ALIGN_TOP, R.id.fuwuhao);
        v14.setLayoutParams(v14_param);
        v14.setId(R.id.fuwuhao_point);
        v14.setBackgroundDrawable(skin.getDrawable2(R.drawable.plugin_shape_buttom_stroke));
        v14.setFocusable(false);
        v14.setVisibility(View.GONE);
        v14.setTextColor(skin.getColor(R.color.white));
        // This text size is a dp constant times density, cast to int and used as raw pixels. 8 dp
        // at density 1.5 gives 12 px, and at 2.75 gives 22 px.
        v14.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (8 * density));
        v14.setGravity(Gravity.CENTER);
        v11.addView(v14);
        onFinishInflate(v14);

        onFinishInflate(v11);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds the web search top bar: back and close buttons, a title, a city chooser, then share,
     * shortcut, setting, the service icon holder and a refresh button. On first display only back,
     * title, setting and the icon holder are visible; the others start GONE and are shown by id.
     * The title and city chooser both have weight 1, so the title takes all spare width while the
     * chooser is GONE and shares it evenly once the chooser is visible.
     */
    public static View getCompFuncbarWebsearch(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        LinearLayout v1 = new LinearLayout(context);
        v1.setLayoutParams(new MarginLayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.funcbar_height)));
        v1.setBackgroundDrawable(skin.getDrawable2(R.drawable.funcbar_bg));
        v1.setOrientation(LinearLayout.HORIZONTAL);
        v1.setGravity(Gravity.CENTER_VERTICAL);

        TextView v2 = new TextView(context);
        LayoutParams v2_param = new LayoutParams(DimenUtil.getDimenPixel(R.dimen.plugin_close_width), -1);
        // Gravity on the LayoutParams positions the view inside the row, while setGravity below
        // positions the text inside the view. In a horizontal LinearLayout only the vertical part
        // of the layout gravity has an effect.
        v2_param.gravity = Gravity.CENTER;
        v2.setLayoutParams(v2_param);
        v2.setId(R.id.funcbar_back);
        v2.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_left_bg));
        v2.setTextColor(skin.getColor(R.color.funcbar_back_Color));
        v2.setText(R.string.back_icon);
        v2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_1));
        v2.setGravity(Gravity.CENTER);
        v1.addView(v2);
        onFinishInflate(v2);

        TextView v4 = new TextView(context);
        LayoutParams v4_param = new LayoutParams(DimenUtil.getDimenPixel(R.dimen.plugin_close_text_width), -1);
        v4_param.gravity = Gravity.CENTER;
        v4.setLayoutParams(v4_param);
        v4.setId(R.id.funcbar_back_close);
        v4.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_left_bg));
        v4.setVisibility(View.GONE);
        v4.setTextColor(skin.getColor(R.color.funcbar_back_Color));
        v4.setText(R.string.tl_back_close_text);
        v4.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.tl_text_size_16));
        v4.setGravity(Gravity.CENTER);
        v1.addView(v4);
        onFinishInflate(v4);

        TextView v6 = new TextView(context);
        LayoutParams v6_param = new LayoutParams(0, -1);
        // The 2 dp top margin shifts the title down. With -1 height the title's box becomes the
        // bar height minus that margin.
        v6_param.setMargins(0, (int) (2 * density), 0, 0);
        v6_param.weight = 1;
        v6.setLayoutParams(v6_param);
        v6.setId(R.id.text);
        v6.setTextColor(skin.getColor(R.color.funcbar_textColor));
        v6.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.funcbar_title_textsize));
        v6.setSingleLine(true);
        // Single line with END ellipsize cuts a long title with an ellipsis instead of wrapping,
        // since the bar's height is fixed.
        v6.setEllipsize(TruncateAt.END);
        v6.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        v1.addView(v6);
        onFinishInflate(v6);

        TextView v7 = new TextView(context);
        // With both weighted views visible and 600 px of spare width in the row, the title and
        // chooser get 300 px each. With the chooser GONE, the title gets all 600 px.
        LayoutParams v7_param = new LayoutParams(0, -1);
        v7_param.setMargins(0, 0, DimenUtil.getDimenPixel(R.dimen.tl_index_city_margin_right), 0);
        v7_param.weight = 1;
        v7.setLayoutParams(v7_param);
        v7.setId(R.id.tl_index_city_choose);
        v7.setVisibility(View.GONE);
        // The city icon is a left compound drawable at its intrinsic bounds, so it sits before the
        // text inside the same view and counts toward the view's content width.
        v7.setCompoundDrawablesWithIntrinsicBounds(skin.getDrawable2(R.drawable.funcbar_index_city), null, null, null);
        v7.setTextColor(skin.getColor(R.color.funcbar_textColor));
        v7.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.funcbar_title_textsize));
        v7.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        v1.addView(v7);
        onFinishInflate(v7);

        TextView v9 = new TextView(context);
        // The share and shortcut buttons use a fixed funcbar_height instead of -1. The bar itself
        // is funcbar_height tall, so both give the same height.
        LayoutParams v9_param = new LayoutParams(DimenUtil.getDimenPixel(R.dimen.plugin_close_width), DimenUtil.getDimenPixel(R.dimen.funcbar_height));
        v9_param.gravity = Gravity.CENTER;
        v9.setLayoutParams(v9_param);
        v9.setId(R.id.websearch_share_btn);
        v9.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_left_bg));
        v9.setVisibility(View.GONE);
        v9.setTextColor(skin.getColor(R.color.funcbar_share_Color));
        v9.setText(R.string.share_icon);
        v9.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_1));
        v9.setGravity(Gravity.CENTER);
        v1.addView(v9);
        onFinishInflate(v9);

        TextView v11 = new TextView(context);
        LayoutParams v11_param = new LayoutParams(DimenUtil.getDimenPixel(R.dimen.plugin_close_width), DimenUtil.getDimenPixel(R.dimen.funcbar_height));
        v11_param.gravity = Gravity.CENTER;
        v11.setLayoutParams(v11_param);
        v11.setId(R.id.websearch_shortcut_btn);
        v11.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_left_bg));
        v11.setVisibility(View.GONE);
        // The shortcut text uses the state-list color like the right-side buttons, while the share
        // button above uses a single color that does not change with state.
        v11.setTextColor(skin.getColorStateList(R.color.funcbar_sidetextbtn_textcolor));
        v11.setText(R.string.shortcut_icon4);
        v11.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_2));
        v11.setGravity(Gravity.CENTER);
        v1.addView(v11);
        onFinishInflate(v11);

        TextView v13 = new TextView(context);
        LayoutParams v13_param = new LayoutParams(DimenUtil.getDimenPixel(R.dimen.funcbar_rightside_btn_width), -1);
        v13.setLayoutParams(v13_param);
        v13.setId(R.id.setting);
        v13.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_right_none_bg));
        v13.setTextColor(skin.getColorStateList(R.color.funcbar_sidetextbtn_textcolor));
        v13.setText(R.string.setting_icon);
        v13.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_2));
        v13.setGravity(Gravity.CENTER);
        v1.addView(v13);
        onFinishInflate(v13);

        RelativeLayout v15 = new RelativeLayout(context);
        LayoutParams v15_param = new LayoutParams(DimenUtil.getDimenPixel(R.dimen.personal_center_funcbar_width), -1);
        v15.setLayoutParams(v15_param);
        // This holder and its dot repeat the structure built in getCompFuncbarDialer with the same
        // ids and rules, so code that finds fuwuhao, fuwuhao_point or fuwuhao_icon_layout by id
        // works on either bar.
        v15.setId(R.id.fuwuhao_icon_layout);
        v15.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_right_none_bg));
        v15.setPadding(DimenUtil.getDimenPixel(R.dimen.personal_center_funcbar_padding), 0, DimenUtil.getDimenPixel(R.dimen.personal_center_funcbar_padding), 0);
        v15.setClickable(true);
        v1.addView(v15);

        TextView v16 = new TextView(context);
        RelativeLayout.LayoutParams v16_param = new RelativeLayout.LayoutParams(DimenUtil.getDimenPixel
                (R.dimen.personal_center_funcbar_avatar_size), DimenUtil.getDimenPixel(R.dimen
                .personal_center_funcbar_avatar_size));
        v16_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        v16.setLayoutParams(v16_param);
        v16.setId(R.id.fuwuhao);
        v16.setFocusable(false);
        v16.setTextColor(skin.getColorStateList(R.color.funcbar_sidetextbtn_textcolor));
        v16.setText(R.string.fuwuhao_icon4);
        v16.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_2));
        v16.setGravity(Gravity.CENTER);
        v15.addView(v16);
        onFinishInflate(v16);

        TextView v18 = new TextView(context);
        RelativeLayout.LayoutParams v18_param = new RelativeLayout.LayoutParams((int) (15 * density), (int)
                (15 * density));
        v18_param.setMargins(0, 0, (int) (5 * density), 0);
        v18_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        v18_param.addRule(RelativeLayout.ALIGN_TOP, R.id.fuwuhao);
        v18.setLayoutParams(v18_param);
        v18.setId(R.id.fuwuhao_point);
        v18.setBackgroundDrawable(skin.getDrawable2(R.drawable.plugin_shape_buttom_stroke));
        v18.setFocusable(false);
        v18.setVisibility(View.GONE);
        v18.setTextColor(skin.getColor(R.color.white));
        v18.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (8 * density));
        v18.setGravity(Gravity.CENTER);
        v15.addView(v18);
        onFinishInflate(v18);

        onFinishInflate(v15);

        RefreshButton v20 = new RefreshButton(context);
        // The refresh button is the last child and has a fixed funcbar_rightside_btn_width. The
        // RIGHT part of its layout gravity has no effect in a horizontal row; only CENTER_VERTICAL
        // applies.
        LayoutParams v20_param = new LayoutParams(DimenUtil.getDimenPixel(R.dimen.funcbar_rightside_btn_width), -1);
        // The refresh button starts GONE and
        // takes no width until shown.
        v20_param.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        v20.setLayoutParams(v20_param);
        v20.setId(R.id.refresh);
        v20.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_right_none_bg));
        v20.setVisibility(View.GONE);
        v1.addView(v20);
        onFinishInflate(v20);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds a vertical wrapper holding one empty vertical container with id item_container, both
     * with wrap-content height. Nothing is placed in item_container here, so the tree measures
     * zero height until views are added to it.
     */
    public static View getEditPersonItemContainer(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        LinearLayout v1 = new LinearLayout(context);
        v1.setLayoutParams(new MarginLayoutParams(-1, -2));
        v1.setOrientation(LinearLayout.VERTICAL);

        LinearLayout v2 = new LinearLayout(context);
        v2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        v2.setId(R.id.item_container);
        v2.setOrientation(LinearLayout.VERTICAL);
        v1.addView(v2);
        onFinishInflate(v2);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds one call-log list row on a ScrollableCheckItem root. The root holds a ViewStub, then
     * a fixed-height content layer with a state background, a detail button, a photo badge, an
     * info block, type icons, a divider, a tag dot and a long-press area. Several children start
     * GONE or INVISIBLE and are shown per row by id.
     */
    public static View getListitemCalllog(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        ScrollableCheckItem v1 = new ScrollableCheckItem(context);
        // AbsListView.LayoutParams is the params type a ListView uses for its rows. Giving it here
        // means the list does not have to convert the row's params when it lays the row out.
        v1.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        v1.setId(R.id.callog_root);
        v1.setBackgroundDrawable(skin.getDrawable2(R.drawable.slide_message_call_unable_bg));

        // A ViewStub is GONE from construction and takes no space. No layout resource is assigned
        // to it here.
        ViewStub v2 = new ViewStub(context);
        v2.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        v2.setId(R.id.swap_listitem);
        v1.addView(v2);
        onFinishInflate(v2);

        RelativeLayout v3 = new RelativeLayout(context);
        RelativeLayout.LayoutParams v3_param = new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_height));
        // ALIGN_PARENT_TOP pins the content layer to the top of the root at a fixed
        // listitem_height. Duplicating parent state makes its drawable state follow the root's, so
        // pressed or checked state on the root reaches the layer.
        v3_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        v3.setLayoutParams(v3_param);
        v3.setId(R.id.listitem_root);
        v3.setDuplicateParentStateEnabled(true);
        v1.addView(v3);

        View v4 = new View(context);
        // The background view also duplicates its parent's state, so the listitem_bg drawable
        // follows the root's state through two links: root to layer, and layer to this view.
        v4.setLayoutParams(new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_height)));
        v4.setBackgroundDrawable(skin.getDrawable2(R.drawable.listitem_bg));
        v4.setDuplicateParentStateEnabled(true);
        v3.addView(v4);
        onFinishInflate(v4);

        ImageView v5 = new ImageView(context);
        // The detail button is 46 dp wide at the right edge, which is 92 px at density 2.0. The
        // info block and the long-press area are placed LEFT_OF it.
        RelativeLayout.LayoutParams v5_param = new RelativeLayout.LayoutParams((int) (46 * density), DimenUtil.getDimenPixel(R.dimen.listitem_height));
        v5_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        v5.setLayoutParams(v5_param);
        v5.setId(R.id.detailbtn);
        v5.setScaleType(ScaleType.CENTER_INSIDE);
        v3.addView(v5);
        onFinishInflate(v5);

        FrameLayout v6 = new FrameLayout(context);
        RelativeLayout.LayoutParams v6_param = new RelativeLayout.LayoutParams(DimenUtil.getDimenPixel(R.dimen.listitem_badge_calllog_width), DimenUtil.getDimenPixel(R.dimen.listitem_badge_calllog_height));
        v6_param.setMargins(DimenUtil.getDimenPixel(R.dimen.call_log_photo_margin_left), 0, 0, 0);
        v6_param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        v6.setLayoutParams(v6_param);
        v6.setId(R.id.photobadge_framelayout);
        // One pixel of padding on each side insets the photo, the VoIP mark and the letter text by
        // 1 px inside the badge frame, whatever the density.
        v6.setPadding(1, 1, 1, 1);
        v3.addView(v6);

        CircularPhotoView v7 = new CircularPhotoView(context);
        v7.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        v7.setId(R.id.image);
        v7.setScaleType(ScaleType.CENTER_CROP);
        v6.addView(v7);
        onFinishInflate(v7);

        ImageView v9 = new ImageView(context);
        FrameLayout.LayoutParams v9_param = new FrameLayout.LayoutParams(-2, -2);
        // The gravity puts the VoIP mark in the badge's
        // bottom-right corner. It is added after the photo, so it draws over it.
        v9_param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        v9.setLayoutParams(v9_param);
        v9.setId(R.id.call_log_voip_type_icon_photo);
        v9.setVisibility(View.GONE);
        v9.setImageDrawable(skin.getDrawable2(R.drawable.calllog_voip_type));
        v9.setScaleType(ScaleType.CENTER_INSIDE);
        v6.addView(v9);
        onFinishInflate(v9);

        // The letter text fills the badge and is added last, so it draws above both the photo and
        // the VoIP mark.
        TextView v11 = new TextView(context);
        FrameLayout.LayoutParams v11_param = new FrameLayout.LayoutParams(-1, -1);
        v11.setLayoutParams(v11_param);
        v11.setId(R.id.text);
        v11.setTextColor(skin.getColor(R.color.white));
        v11.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_4));
        v11.setGravity(Gravity.CENTER);
        v6.addView(v11);
        onFinishInflate(v11);

        onFinishInflate(v6);

        DialerItemTextViewNew v12 = new DialerItemTextViewNew(context);
        // ALIGN_PARENT_TOP and ALIGN_PARENT_BOTTOM together stretch the info block to the layer's
        // full height, and LEFT_OF detailbtn ends it at the button. It has no RIGHT_OF rule for
        // the badge, so its left edge comes from listitem_main_marginleft alone.
        RelativeLayout.LayoutParams v12_param = new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_height));
        v12_param.setMargins(DimenUtil.getDimenPixel(R.dimen.listitem_main_marginleft), 0, 0, 0);
        v12_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        v12_param.addRule(RelativeLayout.LEFT_OF, R.id.detailbtn);
        v12_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        v12.setLayoutParams(v12_param);
        v12.setId(R.id.info);
        v3.addView(v12);
        onFinishInflate(v12);

        ImageView v14 = new ImageView(context);
        RelativeLayout.LayoutParams v14_param = new RelativeLayout.LayoutParams(-2, -2);
        // The call-type icon has no alignment rules, so it sits at the layer's top-left, offset by
        // its three margins. It starts GONE.
        v14_param.setMargins(DimenUtil.getDimenPixel(R.dimen.calllog_type_icon_marginleft), DimenUtil.getDimenPixel(R.dimen.calllog_type_icon_margintop), DimenUtil.getDimenPixel(R.dimen.calllog_type_icon_marginright), 0);
        v14.setLayoutParams(v14_param);
        v14.setId(R.id.call_log_type_icon);
        v14.setVisibility(View.GONE);
        v14.setImageDrawable(skin.getDrawable2(R.drawable.listitem_calllog_detail_icon));
        v14.setScaleType(ScaleType.CENTER_INSIDE);
        v3.addView(v14);
        onFinishInflate(v14);

        ImageView v15 = new ImageView(context);
        RelativeLayout.LayoutParams v15_param = new RelativeLayout.LayoutParams(-2, -2);
        v15_param.setMargins((int) (12 * density), (int) (6 * density), 0, 0);
        // If the type icon is GONE, RelativeLayout looks through it to that icon's own BELOW
        // anchor. The type icon has none and alignWithParent is off, so the rule is dropped and
        // this VoIP icon moves to the layer's top, 6 dp down.
        v15_param.addRule(RelativeLayout.BELOW, R.id.call_log_type_icon);
        v15.setLayoutParams(v15_param);
        v15.setId(R.id.call_log_voip_type_icon);
        v15.setVisibility(View.GONE);
        v15.setImageDrawable(skin.getDrawable2(R.drawable.calllog_voip_type));
        v15.setScaleType(ScaleType.CENTER_INSIDE);
        v3.addView(v15);
        onFinishInflate(v15);

        View v17 = new View(context);
        RelativeLayout.LayoutParams v17_param = new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_divider_height));
        // ALIGN_BOTTOM and ALIGN_LEFT of info lay the divider along the bottom edge of the info
        // block, starting at its left. Because the divider is clickable, touches on its thin strip
        // are consumed by it and not passed to views beneath.
        v17_param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.info);
        v17_param.addRule(RelativeLayout.ALIGN_LEFT, R.id.info);
        v17.setLayoutParams(v17_param);
        v17.setId(R.id.listitem_divider);
        v17.setBackgroundDrawable(skin.getDrawable2(R.drawable.listitem_divider_fg));
        v17.setClickable(true);
        v3.addView(v17);
        onFinishInflate(v17);

        TextView v19 = new TextView(context);
        RelativeLayout.LayoutParams v19_param = new RelativeLayout.LayoutParams((int) (16 * density), (int)
                (16 * density));
        // The 16 dp tag dot sits in the layer's top-right corner, 5 dp down and 3 dp in from the
        // right, over the detail button. It is GONE until shown.
        v19_param.setMargins(0, (int) (5 * density), (int) (3 * density), 0);
        v19_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        v19_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        v19.setLayoutParams(v19_param);
        v19.setId(R.id.tag_icon_text);
        v19.setBackgroundDrawable(skin.getDrawable2(R.drawable.plugin_shape_circle));
        v19.setVisibility(View.GONE);
        v19.setTextColor(skin.getColor(R.color.white));
        v19.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_8));
        v19.setGravity(Gravity.CENTER);
        v3.addView(v19);
        onFinishInflate(v19);

        RelativeLayout v21 = new RelativeLayout(context);
        RelativeLayout.LayoutParams v21_param = new RelativeLayout.LayoutParams(-2, DimenUtil.getDimenPixel(R.dimen.listitem_height));
        // With wrap-content width and LEFT_OF detailbtn, RelativeLayout sets this area's right
        // edge at the button and measures its width leftward from there, so it hugs the button's
        // left side.
        v21_param.addRule(RelativeLayout.LEFT_OF, R.id.detailbtn);
        v21.setLayoutParams(v21_param);
        v21.setId(R.id.long_press);
        // 8 dp left and 40 dp right padding widen the long-press area beyond its icons.
        v21.setPadding((int) (8 * density), 0, (int) (40 * density), 0);
        v21.setGravity(Gravity.CENTER_HORIZONTAL);
        v3.addView(v21);

        ImageView v22 = new ImageView(context);
        RelativeLayout.LayoutParams v22_param = new RelativeLayout.LayoutParams(-2, -2);
        // ALIGN_LEFT and ALIGN_RIGHT refer to long_press_extra, a sibling added after this one.
        // RelativeLayout resolves rules by id when it measures, so the later sibling still works
        // as an anchor, and the two edges make this icon exactly as wide as the arrow image.
        v22_param.addRule(RelativeLayout.ALIGN_LEFT, R.id.long_press_extra);
        v22_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        v22_param.addRule(RelativeLayout.ALIGN_RIGHT, R.id.long_press_extra);
        v22.setLayoutParams(v22_param);
        v22.setId(R.id.long_press_image);
        v22.setImageDrawable(skin.getDrawable2(R.drawable.listitem_longpress_icon));
        v22.setScaleType(ScaleType.CENTER_INSIDE);
        v21.addView(v22);
        onFinishInflate(v22);

        ImageView v24 = new ImageView(context);
        RelativeLayout.LayoutParams v24_param = new RelativeLayout.LayoutParams(-2, -2);
        v24_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        v24.setLayoutParams(v24_param);
        v24.setId(R.id.long_press_extra);
        // The arrow is INVISIBLE, not GONE, so it keeps its size and position. It still anchors
        // the icon above and counts toward the area's wrap-content width, but it is not drawn.
        v24.setVisibility(View.INVISIBLE);
        v24.setImageDrawable(skin.getDrawable2(R.drawable.calllog_long_press_arrow_bg));
        v24.setScaleType(ScaleType.CENTER_INSIDE);
        v21.addView(v24);
        onFinishInflate(v24);

        onFinishInflate(v21);

        onFinishInflate(v3);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds one contact list row on a ListCheckItem root. A vertical block holds a section header
     * and the main line, and a long-press indicator and a divider are placed by RelativeLayout
     * rules against that block. The main line holds a photo badge, two text lines, a VoIP mark,
     * and one cell in which the time text and a checkbox overlap.
     */
    public static View getListitemContact(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        ListCheckItem v1 = new ListCheckItem(context);
        v1.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        v1.setBackgroundDrawable(skin.getDrawable2(R.drawable.listview_bg));

        LinearLayout v2 = new LinearLayout(context);
        RelativeLayout.LayoutParams v2_param = new RelativeLayout.LayoutParams(-1, -2);
        v2_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        v2.setLayoutParams(v2_param);
        v2.setId(R.id.listitem_root);
        v2.setBackgroundDrawable(skin.getDrawable2(R.drawable.listview_bg));
        v2.setOrientation(LinearLayout.VERTICAL);
        v1.addView(v2);

        TextView v3 = new TextView(context);
        // The header has a fixed listitem_header_height and no visibility call here, so every row
        // from this method shows a header band until it is hidden by id.
        LinearLayout.LayoutParams v3_param = new LinearLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_header_height));
        v3_param.setMargins(DimenUtil.getDimenPixel(R.dimen.contact_list_padding), 0, DimenUtil.getDimenPixel(R.dimen.contact_list_more_padding), 0);
        v3.setLayoutParams(v3_param);
        v3.setId(R.id.listitem_header);
        v3.setBackgroundDrawable(skin.getDrawable2(R.drawable.listitem_header_bg));
        v3.setPadding(DimenUtil.getDimenPixel(R.dimen.listitem_header_textpaddingleft), 0, 0, 0);
        v3.setTextColor(skin.getColor(R.color.listitem_header_textColor));
        v3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.listitem_header_textsize));
        v3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Typeface.create derives a bold face from the view's current typeface, keeping its
        // family.
        v3.setTypeface(Typeface.create(v3.getTypeface(), Typeface.BOLD));
        v2.addView(v3);
        onFinishInflate(v3);

        LinearLayout v4 = new LinearLayout(context);
        v4.setLayoutParams(new LinearLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_height)));
        v4.setId(R.id.listitem_main);
        v4.setBackgroundDrawable(skin.getDrawable2(R.drawable.listitem_bg));
        // The left padding contact_list_padding and right padding contact_list_more_padding match
        // the header's margins and the divider's margins, so header, row content and divider line
        // up on both sides.
        v4.setPadding(DimenUtil.getDimenPixel(R.dimen.contact_list_padding), 0, DimenUtil.getDimenPixel(R.dimen.contact_list_more_padding),
                0);
        v4.setOrientation(LinearLayout.HORIZONTAL);
        v2.addView(v4);

        FrameLayout v6 = new FrameLayout(context);
        LinearLayout.LayoutParams v6_param = new LinearLayout.LayoutParams(DimenUtil.getDimenPixel(R.dimen.listitem_badge_contact_width), DimenUtil.getDimenPixel(R.dimen.listitem_badge_contact_height));
        v6_param.gravity = Gravity.CENTER_VERTICAL;
        v6.setLayoutParams(v6_param);
        v6.setId(R.id.photobadge_framelayout);
        v4.addView(v6);

        CircularPhotoView v8 = new CircularPhotoView(context);
        FrameLayout.LayoutParams v8_param = new FrameLayout.LayoutParams(-1, -1);
        v8.setLayoutParams(v8_param);
        v8.setId(R.id.image);
        v8.setScaleType(ScaleType.CENTER_CROP);
        v6.addView(v8);
        onFinishInflate(v8);

        TextView v10 = new TextView(context);
        FrameLayout.LayoutParams v10_param = new FrameLayout.LayoutParams(-1, -1);
        v10.setLayoutParams(v10_param);
        v10.setId(R.id.text);
        v10.setTextColor(skin.getColor(R.color.white));
        v10.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_4));
        v10.setGravity(Gravity.CENTER);
        v6.addView(v10);
        onFinishInflate(v10);

        onFinishInflate(v6);

        LinearLayout v11 = new LinearLayout(context);
        // The text column takes the width left after the badge, the VoIP mark and the
        // time/checkbox cell. Its right padding of fastscroller_width ends the text that far
        // before the column's right edge.
        LinearLayout.LayoutParams v11_param = new LinearLayout.LayoutParams(0, -1);
        v11_param.weight = 1;
        v11.setLayoutParams(v11_param);
        v11.setPadding(DimenUtil.getDimenPixel(R.dimen.listitem_main_marginleft), 0, DimenUtil.getDimenPixel(R.dimen.fastscroller_width),
                0);
        v11.setOrientation(LinearLayout.VERTICAL);
        v11.setGravity(Gravity.CENTER_VERTICAL);
        v4.addView(v11);

        CheckedTextView v12 = new CheckedTextView(context);
        LinearLayout.LayoutParams v12_param = new LinearLayout.LayoutParams(-1, -2);
        v12.setLayoutParams(v12_param);
        v12.setId(R.id.main);
        v12.setTextColor(skin.getColorStateList(R.color.listitem_contact_main_textcolor));
        v12.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.listitem_main_textsize));
        v12.setSingleLine(true);
        v12.setEllipsize(TruncateAt.END);
        v11.addView(v12);
        onFinishInflate(v12);

        CheckedTextView v14 = new CheckedTextView(context);
        LinearLayout.LayoutParams v14_param = new LinearLayout.LayoutParams(-1, -2);
        v14.setLayoutParams(v14_param);
        v14.setId(R.id.alt);
        v14.setTextColor(skin.getColorStateList(R.color.listitem_contact_alt_textcolor));
        v14.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.listitem_alt_textsize));
        v14.setSingleLine(true);
        // The name line ends with an ellipsis when too long. The second line uses MARQUEE, which
        // scrolls only while the view is selected.
        v14.setEllipsize(TruncateAt.MARQUEE);
        v11.addView(v14);
        onFinishInflate(v14);

        onFinishInflate(v11);

        TextView v15 = new TextView(context);
        LinearLayout.LayoutParams v15_param = new LinearLayout.LayoutParams(-2, -2);
        v15_param.gravity = Gravity.CENTER_VERTICAL;
        v15.setLayoutParams(v15_param);
        v15.setId(R.id.corner_icon);
        v15.setBackgroundDrawable(skin.getDrawable2(R.drawable.list_item_voip_mark));
        // The VoIP mark has 5 dp padding at the sides and 1 dp at top and bottom. At density 1.5
        // that is 7 px and 1 px, since 7.5 and 1.5 truncate.
        v15.setPadding((int) (5 * density), (int) (1 * density), (int) (5 * density), (int) (1 * density));
        v15.setVisibility(View.GONE);
        v15.setTextColor(skin.getColor(R.color.highlight_color));
        v15.setText(R.string.contact_filter_voip_title);
        v15.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_7));
        v15.setGravity(Gravity.CENTER_VERTICAL);
        v4.addView(v15);
        onFinishInflate(v15);

        FrameLayout v17 = new FrameLayout(context);
        LinearLayout.LayoutParams v17_param = new LinearLayout.LayoutParams(-2, -2);
        v17_param.gravity = Gravity.CENTER_VERTICAL;
        v17.setLayoutParams(v17_param);
        v4.addView(v17);

        TextView v18 = new TextView(context);
        FrameLayout.LayoutParams v18_param = new FrameLayout.LayoutParams(-2, -2);
        // The time text and the checkbox share one FrameLayout cell, so if both were visible they
        // would overlap. The time starts GONE; the checkbox has no visibility call, so it starts
        // visible.
        v18_param.gravity = Gravity.CENTER_VERTICAL;
        v18.setLayoutParams(v18_param);
        v18.setId(R.id.time);
        v18.setVisibility(View.GONE);
        v18.setTextColor(skin.getColor(R.color.listitem_alt_textcolor));
        v18.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.listitem_time_textsize));
        v18.setSingleLine(true);
        v17.addView(v18);
        onFinishInflate(v18);

        CheckBox v20 = new CheckBox(context);
        FrameLayout.LayoutParams v20_param = new FrameLayout.LayoutParams(DimenUtil.getDimenPixel(R.dimen.listitem_left_checkbox_width)
                , DimenUtil.getDimenPixel(R.dimen.listitem_left_checkbox_height));
        v20_param.setMargins(DimenUtil.getDimenPixel(R.dimen.listitem_left_checkbox_marginleft), 0, 0, 0);
        v20.setLayoutParams(v20_param);
        v20.setId(R.id.check);
        // Clickable, focusable and focusable-in-touch-mode are all off, so the checkbox never
        // takes taps or focus. Touches reach the row instead, and the box's checked state changes
        // only when code sets it.
        v20.setClickable(false);
        v20.setFocusable(false);
        v20.setFocusableInTouchMode(false);
        v20.setButtonDrawable(skin.getDrawable2(R.drawable.checkbox));
        v17.addView(v20);
        onFinishInflate(v20);

        onFinishInflate(v17);

        onFinishInflate(v4);

        onFinishInflate(v2);

        ImageView v22 = new ImageView(context);
        RelativeLayout.LayoutParams v22_param = new RelativeLayout.LayoutParams(-2, -2);
        v22_param.setMargins((int) (27 * density), 0, 0, 0);
        // The long-press indicator is aligned to the bottom of listitem_root with a 27 dp left
        // margin, so it overlays the block's lower edge instead of taking space in it.
        v22_param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.listitem_root);
        v22_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        v22.setLayoutParams(v22_param);
        v22.setId(R.id.long_press_indicator);
        v1.addView(v22);
        onFinishInflate(v22);

        View v24 = new View(context);
        RelativeLayout.LayoutParams v24_param = new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_divider_height));
        v24_param.setMargins(DimenUtil.getDimenPixel(R.dimen.contact_list_padding), 0, DimenUtil.getDimenPixel(R.dimen.contact_list_more_padding), 0);
        // BELOW listitem_root puts the divider under the whole block, with the same side margins
        // as the header and main line.
        v24_param.addRule(RelativeLayout.BELOW, R.id.listitem_root);
        v24.setLayoutParams(v24_param);
        v24.setId(R.id.listitem_divider);
        v24.setBackgroundDrawable(skin.getDrawable2(R.drawable.listitem_divider_fg));
        v1.addView(v24);
        onFinishInflate(v24);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds a detail-page row for other info: a 1 px line, a padded block with a main and an
     * alternate text line, and a bottom spacer of detail_top_bottom_margin. The block's height is
     * not fixed; its minimum of detail_person_basic_cell_height keeps short content at least that
     * tall, and longer content grows past it.
     */
    public static View getListitemContactDetailOtherInfo(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        LinearLayout v1 = new LinearLayout(context);
        v1.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        v1.setOrientation(LinearLayout.VERTICAL);

        LinearLayout v2 = new LinearLayout(context);
        v2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        v2.setId(R.id.container);
        v2.setOrientation(LinearLayout.VERTICAL);
        v1.addView(v2);

        View v3 = new View(context);
        // The line is exactly 1 px tall at every density, because the height is given in raw
        // pixels.
        v3.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
        v3.setBackgroundColor(0x80828282);
        v2.addView(v3);
        onFinishInflate(v3);

        LinearLayout v4 = new LinearLayout(context);
        v4.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        v4.setBackgroundDrawable(skin.getDrawable2(R.drawable.listitem_detail_bg));
        // The padding mixes a dimension resource on the left with dp constants on the other sides.
        // At density 2.0 that is 20 px top and bottom and 16 px on the right.
        v4.setPadding(DimenUtil.getDimenPixel(R.dimen.person_detail_left_icon_left_margin), (int) (10 * density), (int)
                (8 * density), (int) (10 * density));
        v4.setOrientation(LinearLayout.VERTICAL);
        v4.setGravity(Gravity.CENTER_VERTICAL);
        v4.setMinimumHeight(DimenUtil.getDimenPixel(R.dimen.detail_person_basic_cell_height));
        v2.addView(v4);

        TextView v5 = new TextView(context);
        v5.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        v5.setId(R.id.main_text);
        v5.setTextColor(skin.getColor(R.color.listitem_main_textcolor1));
        v5.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_5));
        v4.addView(v5);
        onFinishInflate(v5);

        TextView v7 = new TextView(context);
        LinearLayout.LayoutParams v7_param = new LinearLayout.LayoutParams(-1, -2);
        v7_param.setMargins(0, (int) (3 * density), 0, 0);
        v7.setLayoutParams(v7_param);
        v7.setId(R.id.alt_text);
        v7.setTextColor(skin.getColor(R.color.listitem_alt_textcolor2));
        v7.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_6));
        // Only the alternate line is single-line. The main text may wrap over several lines and
        // make the block taller.
        v7.setSingleLine(true);
        v4.addView(v7);
        onFinishInflate(v7);

        onFinishInflate(v4);

        onFinishInflate(v2);

        View v9 = new View(context);
        LinearLayout.LayoutParams v9_param = new LinearLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.detail_top_bottom_margin));
        v9.setLayoutParams(v9_param);
        v9.setId(R.id.bottom_margin);
        v1.addView(v9);
        onFinishInflate(v9);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds a detail-page row for one phone number: a top spacer, then a fixed-height cell with a
     * phone icon text, a two-line number block and an SMS action on the right. Where the
     * other-info row has a bottom spacer, this row has a top one.
     */
    public static View getListitemContactDetailPhoneItem(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        LinearLayout v1 = new LinearLayout(context);
        v1.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        v1.setOrientation(LinearLayout.VERTICAL);

        View v2 = new View(context);
        LinearLayout.LayoutParams v2_param = new LinearLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.detail_top_bottom_margin));
        v2.setLayoutParams(v2_param);
        v2.setId(R.id.top_margin);
        v1.addView(v2);
        onFinishInflate(v2);

        RelativeLayout v3 = new RelativeLayout(context);
        v3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        v3.setId(R.id.container);
        v1.addView(v3);

        LinearLayout v4 = new LinearLayout(context);
        // The cell height is fixed at detail_person_basic_cell_height, unlike the other-info block
        // where it is only a minimum. Both text lines inside are single-line, so neither wraps
        // past that height.
        v4.setLayoutParams(new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.detail_person_basic_cell_height)));
        v4.setBackgroundDrawable(skin.getDrawable2(R.drawable.listitem_detail_bg));
        v4.setOrientation(LinearLayout.HORIZONTAL);
        v4.setGravity(Gravity.CENTER_VERTICAL);
        v3.addView(v4);

        TextView v5 = new TextView(context);
        LinearLayout.LayoutParams v5_param = new LinearLayout.LayoutParams(-2, -2);
        v5_param.setMargins(DimenUtil.getDimenPixel(R.dimen.person_detail_left_icon_left_margin), 0, DimenUtil.getDimenPixel(R.dimen.person_detail_left_icon_right_margin), 0);
        v5.setLayoutParams(v5_param);
        v5.setId(R.id.phone_icon);
        // The phone icon is a TextView with only size, margins and gravity set here; it has no
        // text or color until they are set by id.
        v5.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_2));
        v5.setGravity(Gravity.CENTER);
        v4.addView(v5);
        onFinishInflate(v5);

        LinearLayout v7 = new LinearLayout(context);
        // The main container is -1 wide after the icon. In a horizontal LinearLayout, a
        // MATCH_PARENT child after others is measured with the width already used deducted, so it
        // gets the remaining width, not the full row.
        v7.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        v7.setId(R.id.main_container);
        v7.setOrientation(LinearLayout.HORIZONTAL);
        v7.setGravity(Gravity.CENTER_VERTICAL);
        v7.setBaselineAligned(false);
        v4.addView(v7);

        LinearLayout v8 = new LinearLayout(context);
        // Width 0 with weight 1 gives the number block all width the SMS action does not need. A
        // long number is cut at the block's edge while the action stays fully shown.
        LayoutParams v8_param = new LayoutParams(0, -2);
        v8_param.weight = 1;
        v8.setLayoutParams(v8_param);
        v8.setOrientation(LinearLayout.VERTICAL);
        v7.addView(v8);

        TextView v9 = new TextView(context);
        LinearLayout.LayoutParams v9_param = new LinearLayout.LayoutParams(-2, -2);
        v9.setLayoutParams(v9_param);
        v9.setId(R.id.main_text);
        v9.setTextColor(skin.getColor(R.color.listitem_main_textcolor1));
        v9.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_5));
        v9.setSingleLine(true);
        v8.addView(v9);
        onFinishInflate(v9);

        TextView v11 = new TextView(context);
        LinearLayout.LayoutParams v11_param = new LinearLayout.LayoutParams(-1, -2);
        v11_param.setMargins(0, (int) (3 * density), 0, 0);
        v11.setLayoutParams(v11_param);
        v11.setId(R.id.alt_text);
        v11.setTextColor(skin.getColor(R.color.listitem_alt_textcolor2));
        v11.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_6));
        v11.setSingleLine(true);
        v8.addView(v11);
        onFinishInflate(v11);

        onFinishInflate(v8);

        LinearLayout v13 = new LinearLayout(context);
        // The SMS action has its own listitem_detail_bg background and the cell's full height, so
        // its pressed look covers a full-height area separate from the rest of the cell.
        v13.setLayoutParams(new LinearLayout.LayoutParams(-2, DimenUtil.getDimenPixel(R.dimen.detail_person_basic_cell_height)));
        v13.setId(R.id.sms);
        v13.setBackgroundDrawable(skin.getDrawable2(R.drawable.listitem_detail_bg));
        v13.setOrientation(LinearLayout.HORIZONTAL);
        v7.addView(v13);

        TextView v14 = new TextView(context);
        LinearLayout.LayoutParams v14_param = new LinearLayout.LayoutParams(-2, -2);
        v14_param.setMargins(DimenUtil.getDimenPixel(R.dimen.listitem_detail_action_marginleft), 0, DimenUtil.getDimenPixel(R.dimen.listitem_detail_action_marginright), 0);
        v14_param.gravity = Gravity.CENTER_VERTICAL;
        v14.setLayoutParams(v14_param);
        v14.setId(R.id.action);
        // No text color is set on the action, so it uses the default TextView color from the
        // context's theme.
        v14.setText(R.string.send_sms);
        v14.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_5_5));
        v13.addView(v14);
        onFinishInflate(v14);

        onFinishInflate(v13);

        onFinishInflate(v7);

        onFinishInflate(v4);

        onFinishInflate(v3);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds one contact picker row: a header block that starts GONE, a CheckedTextView showing
     * the name with a checkbox check mark, and a divider. All three use 10 dp on the left and 26
     * dp on the right, so their edges line up; at density 2.0 that is 20 px and 52 px.
     */
    public static View getListitemContactPick(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        LinearLayout v1 = new LinearLayout(context);
        v1.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        v1.setBackgroundDrawable(skin.getDrawable2(R.drawable.listitem_bg));
        v1.setOrientation(LinearLayout.VERTICAL);

        LinearLayout v2 = new LinearLayout(context);
        v2.setLayoutParams(new LinearLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_header_height)));
        v2.setBackgroundDrawable(skin.getDrawable2(R.drawable.listview_bg));
        v2.setPadding((int) (10 * density), 0, (int) (26 * density), 0);
        // The header wrapper is GONE, so until it is shown the row is only the name line plus the
        // divider tall.
        v2.setVisibility(View.GONE);
        v2.setOrientation(LinearLayout.VERTICAL);
        v1.addView(v2);

        TextView v3 = new TextView(context);
        v3.setLayoutParams(new LinearLayout.LayoutParams(-1, DimenUtil.getDimenPixel
                (R.dimen.listitem_header_height)));
        v3.setId(R.id.listitem_header);
        v3.setBackgroundDrawable(skin.getDrawable2(R.drawable.listitem_header_bg));
        v3.setPadding(DimenUtil.getDimenPixel(R.dimen.listitem_header_textpaddingleft), 0, 0, 0);
        v3.setTextColor(skin.getColor(R.color.listitem_header_textColor));
        v3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.listitem_header_textsize));
        v3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        v3.setTypeface(Typeface.create(v3.getTypeface(), Typeface.BOLD));
        v2.addView(v3);
        onFinishInflate(v3);

        onFinishInflate(v2);

        CheckedTextView v5 = new CheckedTextView(context);
        LinearLayout.LayoutParams v5_param = new LinearLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_height));
        v5_param.setMargins((int) (10 * density), 0, (int) (26 * density), 0);
        v5.setLayoutParams(v5_param);
        v5.setId(R.id.main);
        v5.setTextColor(skin.getColor(R.color.listitem_main_textcolor));
        v5.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.listitem_main_textsize));
        v5.setSingleLine(true);
        v5.setEllipsize(TruncateAt.END);
        v5.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The check mark drawable is drawn at the text view's end, and its look follows the
        // CheckedTextView's own checked state.
        v5.setCheckMarkDrawable(skin.getDrawable2(R.drawable.checkbox));
        v1.addView(v5);
        onFinishInflate(v5);

        View v7 = new View(context);
        LinearLayout.LayoutParams v7_param = new LinearLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_divider_height));
        v7_param.setMargins((int) (10 * density), 0, (int) (26 * density), 0);
        v7.setLayoutParams(v7_param);
        v7.setId(R.id.listitem_divider);
        v7.setBackgroundDrawable(skin.getDrawable2(R.drawable.listitem_divider_fg));
        v1.addView(v7);
        onFinishInflate(v7);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds one dialer search-result row, close in structure to the call-log row, with a header
     * block of search_header_height on top holding two divider strips and a header text. The
     * content layer is BELOW that header, so with the header visible the row is the header height
     * plus listitem_height tall. If the header is GONE, the BELOW rule has no anchor to fall back
     * to and the content moves to the top.
     */
    public static View getListitemDialer(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        ScrollableCheckItem v1 = new ScrollableCheckItem(context);
        v1.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        v1.setId(R.id.dialer_root);
        v1.setBackgroundDrawable(skin.getDrawable2(R.drawable.slide_message_call_unable_bg));

        LinearLayout v2 = new LinearLayout(context);
        v2.setLayoutParams(new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.search_header_height)));
        v2.setId(R.id.head_view);
        v2.setBackgroundDrawable(skin.getDrawable2(R.drawable.listview_bg));
        v2.setOrientation(LinearLayout.VERTICAL);
        v1.addView(v2);

        LinearLayout v3 = new LinearLayout(context);
        v3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        v3.setId(R.id.divider);
        v3.setOrientation(LinearLayout.VERTICAL);
        v2.addView(v3);

        View v5 = new View(context);
        // The thin line is 1 dp and the strip below it 8 dp, which is 2 px and 16 px at density
        // 2.0. The header text gets whatever remains of search_header_height.
        v5.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (1 * density)));
        v5.setBackgroundDrawable(skin.getDrawable2(R.drawable.super_search_divider_line));
        v3.addView(v5);
        onFinishInflate(v5);

        View v7 = new View(context);
        v7.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (8 * density)));
        v7.setBackgroundDrawable(skin.getDrawable2(R.drawable.super_search_divider));
        v3.addView(v7);
        onFinishInflate(v7);

        onFinishInflate(v3);

        TextView v9 = new TextView(context);
        // A -1 height after the two strips gives the header text the remaining height of the
        // block, and CENTER_VERTICAL centres the text within it.
        v9.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        v9.setId(R.id.header_text);
        v9.setPadding(DimenUtil.getDimenPixel(R.dimen.dlg_standard_one_half_padding), 0, 0, 0);
        v9.setTextColor(skin.getColor(R.color.super_search_title_color));
        v9.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_5_5));
        v9.setGravity(Gravity.CENTER_VERTICAL);
        v2.addView(v9);
        onFinishInflate(v9);

        onFinishInflate(v2);

        ViewStub v11 = new ViewStub(context);
        // As in the call-log row, the ViewStub is GONE from construction and takes no space.
        RelativeLayout.LayoutParams v11_param = new RelativeLayout.LayoutParams(-1, -1);
        v11.setLayoutParams(v11_param);
        v11.setId(R.id.swap_listitem);
        v1.addView(v11);
        onFinishInflate(v11);

        RelativeLayout v13 = new RelativeLayout(context);
        RelativeLayout.LayoutParams v13_param = new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_height));
        v13_param.addRule(RelativeLayout.BELOW, R.id.head_view);
        v13.setLayoutParams(v13_param);
        v13.setId(R.id.listitem_root);
        v13.setDuplicateParentStateEnabled(true);
        v1.addView(v13);

        View v14 = new View(context);
        v14.setLayoutParams(new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_height)));
        v14.setBackgroundDrawable(skin.getDrawable2(R.drawable.listitem_bg));
        v14.setDuplicateParentStateEnabled(true);
        v13.addView(v14);
        onFinishInflate(v14);

        ImageView v15 = new ImageView(context);
        RelativeLayout.LayoutParams v15_param = new RelativeLayout.LayoutParams((int) (46 * density), DimenUtil.getDimenPixel(R.dimen.listitem_height));
        v15_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        v15.setLayoutParams(v15_param);
        v15.setId(R.id.detailbtn);
        v15.setScaleType(ScaleType.CENTER_INSIDE);
        v13.addView(v15);
        onFinishInflate(v15);

        FrameLayout v16 = new FrameLayout(context);
        RelativeLayout.LayoutParams v16_param = new RelativeLayout.LayoutParams(DimenUtil.getDimenPixel(R.dimen.listitem_badge_calllog_width), DimenUtil.getDimenPixel(R.dimen.listitem_badge_calllog_height));
        v16_param.setMargins(DimenUtil.getDimenPixel(R.dimen.call_log_photo_margin_left), 0, 0, 0);
        v16_param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        v16.setLayoutParams(v16_param);
        v16.setId(R.id.photobadge_framelayout);
        v16.setPadding(1, 1, 1, 1);
        v13.addView(v16);

        CircularPhotoView v18 = new CircularPhotoView(context);
        FrameLayout.LayoutParams v18_param = new FrameLayout.LayoutParams(-1, -1);
        v18.setLayoutParams(v18_param);
        v18.setId(R.id.image);
        v18.setScaleType(ScaleType.CENTER_CROP);
        v16.addView(v18);
        onFinishInflate(v18);

        TextView v20 = new TextView(context);
        FrameLayout.LayoutParams v20_param = new FrameLayout.LayoutParams(-1, -1);
        v20.setLayoutParams(v20_param);
        v20.setId(R.id.text);
        v20.setTextColor(skin.getColor(R.color.white));
        v20.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_4));
        v20.setGravity(Gravity.CENTER);
        v16.addView(v20);
        onFinishInflate(v20);

        onFinishInflate(v16);

        DialerItemTextViewNew v22 = new DialerItemTextViewNew(context);
        RelativeLayout.LayoutParams v22_param = new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_height));
        v22_param.setMargins(DimenUtil.getDimenPixel(R.dimen.listitem_main_marginleft), 0, 0, 0);
        v22_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        v22_param.addRule(RelativeLayout.LEFT_OF, R.id.detailbtn);
        // Unlike the call-log row, the info block is also RIGHT_OF the photo badge, so it starts
        // after the badge plus listitem_main_marginleft and ends at the detail button.
        v22_param.addRule(RelativeLayout.RIGHT_OF, R.id.photobadge_framelayout);
        v22_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        v22.setLayoutParams(v22_param);
        v22.setId(R.id.info);
        v13.addView(v22);
        onFinishInflate(v22);

        View v24 = new View(context);
        RelativeLayout.LayoutParams v24_param = new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.listitem_divider_height));
        v24_param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.info);
        v24_param.addRule(RelativeLayout.ALIGN_LEFT, R.id.info);
        v24.setLayoutParams(v24_param);
        v24.setId(R.id.listitem_divider);
        v24.setBackgroundDrawable(skin.getDrawable2(R.drawable.listitem_divider_fg));
        v24.setClickable(true);
        v13.addView(v24);
        onFinishInflate(v24);

        TextView v26 = new TextView(context);
        RelativeLayout.LayoutParams v26_param = new RelativeLayout.LayoutParams((int) (16 * density), (int)
                (16 * density));
        v26_param.setMargins(0, (int) (5 * density), (int) (3 * density), 0);
        v26_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        v26_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        v26.setLayoutParams(v26_param);
        v26.setId(R.id.tag_icon_text);
        v26.setBackgroundDrawable(skin.getDrawable2(R.drawable.plugin_shape_circle));
        v26.setVisibility(View.GONE);
        v26.setTextColor(skin.getColor(R.color.white));
        v26.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_8));
        v26.setGravity(Gravity.CENTER);
        v13.addView(v26);
        onFinishInflate(v26);

        RelativeLayout v28 = new RelativeLayout(context);
        RelativeLayout.LayoutParams v28_param = new RelativeLayout.LayoutParams(-2, DimenUtil.getDimenPixel(R.dimen.listitem_height));
        v28_param.addRule(RelativeLayout.LEFT_OF, R.id.detailbtn);
        v28.setLayoutParams(v28_param);
        v28.setId(R.id.long_press);
        // Here the long-press area has 15 dp padding on each side, against 8 dp and 40 dp in the
        // call-log row, so it is the icon width plus 30 dp wide.
        v28.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
        v28.setGravity(Gravity.CENTER_HORIZONTAL);
        v13.addView(v28);

        ImageView v29 = new ImageView(context);
        RelativeLayout.LayoutParams v29_param = new RelativeLayout.LayoutParams(-2, -2);
        // This long-press icon has no id, unlike long_press_image in the call-log row, so it can
        // only be reached as a child of long_press. Its width still comes from the INVISIBLE arrow
        // added after it.
        v29_param.addRule(RelativeLayout.ALIGN_LEFT, R.id.long_press_extra);
        v29_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        v29_param.addRule(RelativeLayout.ALIGN_RIGHT, R.id.long_press_extra);
        v29.setLayoutParams(v29_param);
        v29.setImageDrawable(skin.getDrawable2(R.drawable.listitem_longpress_icon));
        v29.setScaleType(ScaleType.CENTER_INSIDE);
        v28.addView(v29);
        onFinishInflate(v29);

        ImageView v31 = new ImageView(context);
        RelativeLayout.LayoutParams v31_param = new RelativeLayout.LayoutParams(-2, -2);
        v31_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        v31.setLayoutParams(v31_param);
        v31.setId(R.id.long_press_extra);
        v31.setVisibility(View.INVISIBLE);
        v31.setImageDrawable(skin.getDrawable2(R.drawable.calllog_long_press_arrow_bg));
        v31.setScaleType(ScaleType.CENTER_INSIDE);
        v28.addView(v31);
        onFinishInflate(v31);

        onFinishInflate(v28);

        onFinishInflate(v13);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds the contact screen body: a zero-size EditText, an invisible bottom spacer of tabbar
     * height, a pull-down container holding the list, a fast scroller on the right and a GONE stub
     * for tips. The children are positioned with RelativeLayout rules that place the list between
     * the action_bar id and the spacer.
     */
    public static View getScrContact(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        InterceptEventFrameLayout v1 = new InterceptEventFrameLayout(context);
        v1.setLayoutParams(new MarginLayoutParams(-1, -1));
        v1.setId(R.id.contact_root);

        EditText v2 = new EditText(context);
        // At 0 by 0 px the EditText is never visible, but it remains a focusable view in the tree.
        v2.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        v2.setRawInputType(0x1);
        v1.addView(v2);
        onFinishInflate(v2);

        View v4 = new View(context);
        RelativeLayout.LayoutParams v4_param = new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.tabbar_height));
        v4_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        v4.setLayoutParams(v4_param);
        v4.setId(R.id.dummyView);
        // The spacer is INVISIBLE, not GONE, so it keeps its tabbar_height at the bottom and stays
        // a valid anchor for the ABOVE rules below.
        v4.setVisibility(View.INVISIBLE);
        v1.addView(v4);
        onFinishInflate(v4);

        PullDownView v6 = new PullDownView(context);
        // Height 0 with ABOVE dummyView and BELOW action_bar lets RelativeLayout stretch the
        // container between the two anchors. If no visible sibling with the action_bar id is
        // present, alignWithParent makes the top fall back to the parent's top edge.
        RelativeLayout.LayoutParams v6_param = new RelativeLayout.LayoutParams(-1, 0);
        v6_param.addRule(RelativeLayout.ABOVE, R.id.dummyView);
        v6_param.addRule(RelativeLayout.BELOW, R.id.action_bar);
        v6_param.alignWithParent = true;
        v6.setLayoutParams(v6_param);
        v6.setId(R.id.pull);
        v1.addView(v6);

        SlidableListView v8 = new SlidableListView(context);
        // The list has -1 for both sizes, so it fills whatever area the pull container gives it.
        LinearLayout.LayoutParams v8_param = new LinearLayout.LayoutParams(-1, -1);
        v8.setLayoutParams(v8_param);
        v8.setId(R.id.list);
        v8.setBackgroundDrawable(skin.getDrawable2(R.drawable.listview_bg));
        // Fading edge length 0, divider height 0 and both scroll bars off leave the list drawing
        // only its rows and its selector.
        v8.setFadingEdgeLength(0);
        v8.setDividerHeight(0);
        v8.setDrawSelectorOnTop(false);
        v8.setVerticalScrollBarEnabled(false);
        v8.setHorizontalScrollBarEnabled(false);
        v6.addView(v8);
        onFinishInflate(v8);

        onFinishInflate(v6);

        QuickAlphabeticBarWithFavorite v10 = new QuickAlphabeticBarWithFavorite(context);
        // The fast scroller is fastscroller_width wide at the right edge, with height 0 and
        // ALIGN_TOP and ALIGN_BOTTOM of pull, so it spans exactly the list container's height. The
        // contact row's text column has the same width as right padding, which keeps row text out
        // from under this bar.
        RelativeLayout.LayoutParams v10_param = new RelativeLayout.LayoutParams(DimenUtil.getDimenPixel(R.dimen.fastscroller_width), 0);
        v10_param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.pull);
        v10_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        v10_param.addRule(RelativeLayout.ALIGN_TOP, R.id.pull);
        v10.setLayoutParams(v10_param);
        v10.setId(R.id.fast_scroller);
        v10.setBackgroundDrawable(skin.getDrawable2(R.drawable.listscroll_bg));
        v10.setScaleType(ScaleType.CENTER_INSIDE);
        v1.addView(v10);
        onFinishInflate(v10);

        ViewStub v12 = new ViewStub(context);
        // The tips stub is 300 dp tall, 600 px at density 2.0, and sits directly above the spacer.
        // A ViewStub is GONE from construction, so setting GONE again leaves it hidden.
        RelativeLayout.LayoutParams v12_param = new RelativeLayout.LayoutParams(-1, (int) (300 * density));
        v12_param.addRule(RelativeLayout.ABOVE, R.id.dummyView);
        v12.setLayoutParams(v12_param);
        v12.setId(R.id.tips_stub);
        v12.setVisibility(View.GONE);
        v1.addView(v12);
        onFinishInflate(v12);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds the dialer screen body: an invisible bottom spacer, a background strip matching the
     * keypad's bounds, the KeyBoard above the spacer and an 8 dp shadow above the keypad. The area
     * above the shadow is left empty here.
     */
    public static View getScrDialer(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        RelativeLayout v1 = new RelativeLayout(context);
        v1.setLayoutParams(new MarginLayoutParams(-1, -1));
        v1.setId(R.id.scr_dialer_list_parent);

        View v2 = new View(context);
        RelativeLayout.LayoutParams v2_param = new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.tabbar_height));
        v2_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        v2.setLayoutParams(v2_param);
        v2.setId(R.id.dummyView);
        v2.setVisibility(View.INVISIBLE);
        v1.addView(v2);
        onFinishInflate(v2);

        View v4 = new View(context);
        RelativeLayout.LayoutParams v4_param = new RelativeLayout.LayoutParams(-1, -2);
        // The background strip aligns its top and bottom to the keypad, which is added after it.
        // RelativeLayout resolves the id at measure time, so that order works, and because the
        // strip is added first it draws beneath the keypad.
        v4_param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.phonepad);
        v4_param.addRule(RelativeLayout.ALIGN_TOP, R.id.phonepad);
        v4.setLayoutParams(v4_param);
        v4.setBackgroundDrawable(skin.getDrawable2(R.drawable.listview_bg));
        v1.addView(v4);
        onFinishInflate(v4);

        KeyBoard v6 = new KeyBoard(context);
        RelativeLayout.LayoutParams v6_param = new RelativeLayout.LayoutParams(-1, -2);
        v6_param.addRule(RelativeLayout.ABOVE, R.id.dummyView);
        v6.setLayoutParams(v6_param);
        v6.setId(R.id.phonepad);
        v1.addView(v6);
        onFinishInflate(v6);

        View v8 = new View(context);
        RelativeLayout.LayoutParams v8_param = new RelativeLayout.LayoutParams(-1, (int) (8 * density));
        // The shadow sits ABOVE the keypad, so it follows the keypad's top edge whenever the
        // keypad's wrap-content height changes.
        v8_param.addRule(RelativeLayout.ABOVE, R.id.phonepad);
        v8.setLayoutParams(v8_param);
        v8.setId(R.id.phonepad_shadow);
        v8.setBackgroundDrawable(skin.getDrawable2(R.drawable.detail_calllog_shadow_fg));
        v1.addView(v8);
        onFinishInflate(v8);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds the person detail screen. A PullScrollLayout holds a header slot, an empty spacer of
     * title height, a lower mask and the content area. Over it the root adds an upper mask, the
     * title bar with back text, name and five action buttons, and an alt line. Views added later
     * draw on top, so the title bar and alt line stay above the scrolling layer.
     */
    public static View getScrPersonNew(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        RelativeLayout v1 = new RelativeLayout(context);
        v1.setLayoutParams(new MarginLayoutParams(-1, -1));

        PullScrollLayout v2 = new PullScrollLayout(context);
        v2.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        v2.setId(R.id.screen_root);
        v2.setBackgroundDrawable(skin.getDrawable2(R.color.grey_150));
        v1.addView(v2);

        FrameLayout v5 = new FrameLayout(context);
        v5.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        v5.setId(R.id.header_container);
        v2.addView(v5);
        onFinishInflate(v5);

        View v7 = new View(context);
        // The fake title is an empty view of funcbar_height. Later siblings use it as a BELOW
        // anchor, so they start below the height taken by the real title bar at the root's top.
        RelativeLayout.LayoutParams v7_param = new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.funcbar_height));
        v7.setLayoutParams(v7_param);
        v7.setId(R.id.fake_title);
        v2.addView(v7);
        onFinishInflate(v7);

        View v9 = new View(context);
        RelativeLayout.LayoutParams v9_param = new RelativeLayout.LayoutParams(-1, (int) (72 * density));
        v9_param.setMargins(0, DimenUtil.getDimenPixel(R.dimen.detail_lower_mask_margin), 0, 0);
        v9_param.addRule(RelativeLayout.BELOW, R.id.fake_title);
        v9.setLayoutParams(v9_param);
        v9.setId(R.id.detail_lower_mask);
        v9.setBackgroundDrawable(skin.getDrawable2(R.drawable.detail_lower_mask));
        v2.addView(v9);
        onFinishInflate(v9);

        RelativeLayout v11 = new RelativeLayout(context);
        RelativeLayout.LayoutParams v11_param = new RelativeLayout.LayoutParams(-1, -1);
        // Under RelativeLayout rules the content area is BELOW fake_title with a top margin of
        // detail_header_height, so it starts funcbar_height plus that margin from the top of the
        // pull layout.
        v11_param.setMargins(0, DimenUtil.getDimenPixel(R.dimen.detail_header_height), 0, 0);
        v11_param.addRule(RelativeLayout.BELOW, R.id.fake_title);
        v11.setLayoutParams(v11_param);
        v11.setId(R.id.detail_content);
        v2.addView(v11);

        FrameLayout v13 = new FrameLayout(context);
        v13.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        v13.setId(R.id.slide_container);
        v11.addView(v13);
        onFinishInflate(v13);

        View v15 = new View(context);
        RelativeLayout.LayoutParams v15_param = new RelativeLayout.LayoutParams(-1, (int) (5 * density));
        // The 5 dp shadow strip is pushed down by slide_tab_height, so its top sits that far below
        // the content area's top, over the slide container.
        v15_param.setMargins(0, DimenUtil.getDimenPixel(R.dimen.slide_tab_height), 0, 0);
        v15.setLayoutParams(v15_param);
        v15.setBackgroundDrawable(skin.getDrawable2(R.drawable.shadow_fg));
        v11.addView(v15);
        onFinishInflate(v15);

        onFinishInflate(v11);

        onFinishInflate(v2);

        View v17 = new View(context);
        // The upper mask is 96 dp tall at the top of the root and is added after the scrolling
        // layer, so it draws over the top of the content; at density 2.0 it covers 192 px.
        v17.setLayoutParams(new RelativeLayout.LayoutParams(-1, (int) (96 * density)));
        v17.setId(R.id.detail_upper_mask);
        v17.setBackgroundDrawable(skin.getDrawable2(R.drawable.detail_upper_mask));
        v1.addView(v17);
        onFinishInflate(v17);

        LinearLayout v19 = new LinearLayout(context);
        v19.setLayoutParams(new RelativeLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.funcbar_height)));
        v19.setId(R.id.title);
        v19.setOrientation(LinearLayout.HORIZONTAL);
        v19.setBaselineAligned(false);
        v1.addView(v19);

        RelativeLayout v20 = new RelativeLayout(context);
        // The left part of the title bar is the only weighted child, so it takes all the width the
        // action buttons leave.
        LayoutParams v20_param = new LayoutParams(0, -1);
        v20_param.weight = 1;
        v20.setLayoutParams(v20_param);
        v19.addView(v20);

        TextView v21 = new TextView(context);
        v21.setLayoutParams(new RelativeLayout.LayoutParams(-2, -1));
        v21.setId(R.id.back);
        // The back text has 12 dp left and 20 dp right padding, and the name has a 38 dp left
        // margin. Both sit in the same RelativeLayout with no rule between them, so the name
        // starts 38 dp from the left whatever the back text's width.
        v21.setPadding((int) (12 * density), 0, (int) (20 * density), 0);
        v21.setTextColor(skin.getColor(R.color.funcbar_back_Color2));
        v21.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.detail_back_size));
        v21.setGravity(Gravity.CENTER);
        v20.addView(v21);
        onFinishInflate(v21);

        TextView v23 = new TextView(context);
        RelativeLayout.LayoutParams v23_param = new RelativeLayout.LayoutParams(-1, -1);
        v23_param.setMargins((int) (38 * density), 0, 0, 0);
        v23.setLayoutParams(v23_param);
        v23.setId(R.id.name);
        v23.setTextColor(skin.getColor(R.color.funcbar_textColor2));
        v23.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.detail_name_size));
        v23.setSingleLine(true);
        v23.setEllipsize(TruncateAt.END);
        v23.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        v20.addView(v23);
        onFinishInflate(v23);

        onFinishInflate(v20);

        LinearLayout v25 = new LinearLayout(context);
        // The action container wraps its five buttons. Each is wrap-content wide with
        // funcbar_sidetxt_padding on both sides and has no text set here, so a button whose text
        // stays empty is just twice that padding wide.
        v25.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
        v25.setId(R.id.action_container);
        v25.setOrientation(LinearLayout.HORIZONTAL);
        v19.addView(v25);

        TextView v26 = new TextView(context);
        LinearLayout.LayoutParams v26_param = new LinearLayout.LayoutParams(-2, -1);
        v26_param.gravity = Gravity.CENTER_VERTICAL;
        v26.setLayoutParams(v26_param);
        v26.setId(R.id.fav_text);
        v26.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_right_none_bg));
        v26.setPadding(DimenUtil.getDimenPixel(R.dimen.funcbar_sidetxt_padding), 0, DimenUtil.getDimenPixel(R.dimen.funcbar_sidetxt_padding), 0);
        // The fav, edit and function buttons use the contact action color, while the mark and save
        // buttons use the stranger action color.
        v26.setTextColor(skin.getColor(R.color.person_detail_contact_action_icon));
        v26.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.detail_action_button_size));
        v26.setGravity(Gravity.CENTER);
        v25.addView(v26);
        onFinishInflate(v26);

        TextView v28 = new TextView(context);
        LinearLayout.LayoutParams v28_param = new LinearLayout.LayoutParams(-2, -1);
        v28_param.gravity = Gravity.CENTER_VERTICAL;
        v28.setLayoutParams(v28_param);
        v28.setId(R.id.mark_text);
        v28.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_right_none_bg));
        v28.setPadding(DimenUtil.getDimenPixel(R.dimen.funcbar_sidetxt_padding), 0, DimenUtil.getDimenPixel(R.dimen.funcbar_sidetxt_padding), 0);
        v28.setTextColor(skin.getColor(R.color.person_detail_stranger_action_icon));
        v28.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.detail_action_button_size));
        v28.setGravity(Gravity.CENTER);
        v25.addView(v28);
        onFinishInflate(v28);

        TextView v30 = new TextView(context);
        LinearLayout.LayoutParams v30_param = new LinearLayout.LayoutParams(-2, -1);
        v30_param.gravity = Gravity.CENTER;
        v30.setLayoutParams(v30_param);
        v30.setId(R.id.edit_text);
        v30.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_right_none_bg));
        v30.setPadding(DimenUtil.getDimenPixel(R.dimen.funcbar_sidetxt_padding), 0, DimenUtil.getDimenPixel(R.dimen.funcbar_sidetxt_padding), 0);
        v30.setTextColor(skin.getColor(R.color.person_detail_contact_action_icon));
        v30.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.detail_action_button_size));
        v30.setGravity(Gravity.CENTER);
        v25.addView(v30);
        onFinishInflate(v30);

        TextView v32 = new TextView(context);
        LinearLayout.LayoutParams v32_param = new LinearLayout.LayoutParams(-2, -1);
        v32_param.gravity = Gravity.CENTER;
        v32.setLayoutParams(v32_param);
        v32.setId(R.id.func_btn_text);
        v32.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_right_none_bg));
        v32.setPadding(DimenUtil.getDimenPixel(R.dimen.funcbar_sidetxt_padding), 0, DimenUtil.getDimenPixel(R.dimen.funcbar_sidetxt_padding), 0);
        v32.setTextColor(skin.getColor(R.color.person_detail_contact_action_icon));
        v32.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.detail_action_button_size));
        v32.setGravity(Gravity.CENTER);
        v25.addView(v32);
        onFinishInflate(v32);

        TextView v34 = new TextView(context);
        LinearLayout.LayoutParams v34_param = new LinearLayout.LayoutParams(-2, -1);
        v34_param.gravity = Gravity.CENTER;
        v34.setLayoutParams(v34_param);
        v34.setId(R.id.save_text);
        v34.setBackgroundDrawable(skin.getDrawable2(R.drawable.funbar_sidebtn_right_none_bg));
        v34.setPadding(DimenUtil.getDimenPixel(R.dimen.funcbar_sidetxt_padding), 0, DimenUtil.getDimenPixel(R.dimen.funcbar_sidetxt_padding), 0);
        v34.setTextColor(skin.getColor(R.color.person_detail_stranger_action_icon));
        v34.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.detail_action_button_size));
        v34.setGravity(Gravity.CENTER);
        v25.addView(v34);
        onFinishInflate(v34);

        onFinishInflate(v25);

        onFinishInflate(v19);

        LinearLayout v36 = new LinearLayout(context);
        RelativeLayout.LayoutParams v36_param = new RelativeLayout.LayoutParams(-2, -2);
        // The alt line has no vertical rule, so it sits alt_margin from the root's top and 32 dp
        // from the left, over the scrolling layer. Its 20 dp right padding keeps the text off the
        // right edge.
        v36_param.setMargins((int) (32 * density), DimenUtil.getDimenPixel(R.dimen.alt_margin), 0, 0);
        v36.setLayoutParams(v36_param);
        v36.setId(R.id.alt_view);
        v36.setPadding(0, 0, (int) (20 * density), 0);
        v36.setOrientation(LinearLayout.HORIZONTAL);
        v1.addView(v36);

        MarqueeTextView v37 = new MarqueeTextView(context);
        // alt1 is the only weighted child, so it takes the width alt2 does not need. alt2 keeps
        // its full text width plus an 8 dp margin, and alt1 is the one that gets narrowed when
        // both do not fit.
        LinearLayout.LayoutParams v37_param = new LinearLayout.LayoutParams(0, -2);
        v37_param.weight = 1;
        v37.setLayoutParams(v37_param);
        v37.setId(R.id.alt1);
        v37.setTextColor(skin.getColor(R.color.funcbar_textColor));
        v37.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_6));
        v37.setSingleLine(true);
        v37.setEllipsize(TruncateAt.MARQUEE);
        v36.addView(v37);
        onFinishInflate(v37);

        MarqueeTextView v39 = new MarqueeTextView(context);
        LinearLayout.LayoutParams v39_param = new LinearLayout.LayoutParams(-2, -2);
        v39_param.setMargins((int) (8 * density), 0, 0, 0);
        v39.setLayoutParams(v39_param);
        v39.setId(R.id.alt2);
        v39.setTextColor(skin.getColor(R.color.funcbar_textColor));
        v39.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_6));
        v39.setSingleLine(true);
        v39.setEllipsize(TruncateAt.MARQUEE);
        v36.addView(v39);
        onFinishInflate(v39);

        onFinishInflate(v36);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds the web search page body as three full-size layers in a CustomFrameLayout: an empty
     * view, a GONE web view container and a GONE error page. As built, only the empty base layer
     * is visible, and either container is shown by id. The error page stacks an image 100 dp down,
     * a message and a retry text, each centred across the width.
     */
    public static View getScrWebsearch(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        CustomFrameLayout v1 = new CustomFrameLayout(context);
        v1.setLayoutParams(new MarginLayoutParams(-1, -1));

        View v2 = new View(context);
        // The base view has no id and no background, so it is just a full-size first child beneath
        // the other layers.
        v2.setLayoutParams(new MarginLayoutParams(-1, -1));
        v1.addView(v2);
        onFinishInflate(v2);

        FrameLayout v4 = new FrameLayout(context);
        v4.setLayoutParams(new MarginLayoutParams(-1, -1));
        v4.setId(R.id.webview_container);
        v4.setVisibility(View.GONE);
        v1.addView(v4);

        WebSearchWebView v6 = new WebSearchWebView(context);
        FrameLayout.LayoutParams v6_param = new FrameLayout.LayoutParams(-1, -1);
        v6.setLayoutParams(v6_param);
        v6.setId(R.id.websearch_webview);
        // setFocusable(true) lets the web view take focus, and with it key input, once its
        // container is shown.
        v6.setFocusable(true);
        v4.addView(v6);
        onFinishInflate(v6);

        onFinishInflate(v4);

        LinearLayout v8 = new LinearLayout(context);
        v8.setLayoutParams(new MarginLayoutParams(-1, -1));
        v8.setId(R.id.errorpage_container);
        v8.setVisibility(View.GONE);
        v8.setOrientation(LinearLayout.VERTICAL);
        v1.addView(v8);

        ImageView v9 = new ImageView(context);
        LinearLayout.LayoutParams v9_param = new LinearLayout.LayoutParams(-2, -2);
        v9_param.setMargins(0, (int) (100 * density), 0, 0);
        // In a vertical LinearLayout only the horizontal part of a child's layout gravity applies,
        // so CENTER_HORIZONTAL here and CENTER on the two texts below both centre the child across
        // the width.
        v9_param.gravity = Gravity.CENTER_HORIZONTAL;
        v9.setLayoutParams(v9_param);
        v9.setImageDrawable(skin.getDrawable2(R.drawable.websearch_disconnected));
        v8.addView(v9);
        onFinishInflate(v9);

        TextView v11 = new TextView(context);
        LinearLayout.LayoutParams v11_param = new LinearLayout.LayoutParams(-2, -2);
        v11_param.setMargins(0, (int) (15 * density), 0, 0);
        v11_param.gravity = Gravity.CENTER;
        v11.setLayoutParams(v11_param);
        v11.setTextColor(skin.getColor(R.color.loading_text_color));
        v11.setText(R.string.websearch_network_error);
        v11.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_5));
        v8.addView(v11);
        onFinishInflate(v11);

        TextView v13 = new TextView(context);
        LinearLayout.LayoutParams v13_param = new LinearLayout.LayoutParams(-2, -2);
        v13_param.setMargins(0, (int) (15 * density), 0, 0);
        v13_param.gravity = Gravity.CENTER;
        v13.setLayoutParams(v13_param);
        v13.setId(R.id.reloadPage);
        v13.setTextColor(skin.getColor(R.color.websearch_fail_page_text_color));
        v13.setText(R.string.websearch_network_retry);
        v13.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_3));
        v8.addView(v13);
        onFinishInflate(v13);

        onFinishInflate(v8);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds a full-size vertical layout with id root holding one WebSearchViewPager, with id
     * ViewPager, that fills all of it.
     */
    public static View getScrWebsearchPage(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        LinearLayout v1 = new LinearLayout(context);
        v1.setLayoutParams(new MarginLayoutParams(-1, -1));
        v1.setId(R.id.root);
        v1.setOrientation(LinearLayout.VERTICAL);

        WebSearchViewPager v2 = new WebSearchViewPager(context);
        LinearLayout.LayoutParams v2_param = new LinearLayout.LayoutParams(-1, -1);
        v2.setLayoutParams(v2_param);
        v2.setId(R.id.ViewPager);
        v1.addView(v2);
        onFinishInflate(v2);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds the index page: an ObservableScrollView wrapping one vertical column of sections, in
     * order banner, asset, a divider, notice, profit, a hot-channel title, sub-banner, recommend,
     * news and a bottom text. Sections stack top to bottom in that order. No content is loaded
     * into them here, so each custom section shows whatever its own setup provides.
     */
    public static View getTlIndexMain(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        ObservableScrollView v1 = new ObservableScrollView(context);
        v1.setLayoutParams(new MarginLayoutParams(-1, -1));
        v1.setId(R.id.tl_index_scroll);
        v1.setBackgroundDrawable(skin.getDrawable2(R.color.tl_index_bgcolor));
        v1.setVerticalScrollBarEnabled(false);
        v1.setHorizontalScrollBarEnabled(false);

        LinearLayout v3 = new LinearLayout(context);
        // The column has wrap-content height, so it grows with its sections and the scroll view
        // scrolls once the column is taller than the scroll view.
        v3.setLayoutParams(new MarginLayoutParams(-1, -2));
        v3.setId(R.id.tl_index_main);
        v3.setOrientation(LinearLayout.VERTICAL);
        v1.addView(v3);

        IndexBannerFrame v5 = new IndexBannerFrame(context);
        v5.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        v5.setId(R.id.tl_index_banner_framelayout);
        v3.addView(v5);
        onFinishInflate(v5);

        IndexAssetView v7 = new IndexAssetView(context);
        v7.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        v7.setId(R.id.tl_index_asset);
        v3.addView(v7);
        onFinishInflate(v7);

        View v9 = new View(context);
        // The divider is tl_dimen_basic_px_1 tall and inset by tl_index_divide_margin on both
        // sides.
        LinearLayout.LayoutParams v9_param = new LinearLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.tl_dimen_basic_px_1));
        v9_param.setMargins(DimenUtil.getDimenPixel(R.dimen.tl_index_divide_margin), 0, DimenUtil.getDimenPixel(R.dimen.tl_index_divide_margin), 0);
        v9.setLayoutParams(v9_param);
        v9.setBackgroundDrawable(skin.getDrawable2(R.color.daltedex_listitem_divider_color));
        v3.addView(v9);
        onFinishInflate(v9);

        IndexNoticeView v11 = new IndexNoticeView(context);
        v11.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        v11.setId(R.id.tl_index_notice);
        v11.setBackgroundDrawable(skin.getDrawable2(R.color.tl_index_grid_bgcolor));
        v11.setPadding(0, DimenUtil.getDimenPixel(R.dimen.tl_index_notice_padding), 0, DimenUtil.getDimenPixel(R.dimen.tl_index_notice_padding));
        v11.setGravity(Gravity.CENTER);
        v3.addView(v11);
        onFinishInflate(v11);

        IndexProfitView v13 = new IndexProfitView(context);
        v13.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        v13.setId(R.id.tl_index_profit);
        // Only bottom padding is set on the profit section, which leaves tl_profit_padding_bottom
        // of space before the hot-channel title.
        v13.setPadding(0, 0, 0, DimenUtil.getDimenPixel(R.dimen.tl_profit_padding_bottom));
        v3.addView(v13);
        onFinishInflate(v13);

        TextView v21 = new TextView(context);
        v21.setLayoutParams(new LinearLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.tl_index_hot_title_height)));
        v21.setBackgroundDrawable(skin.getDrawable2(R.color.tl_index_title_bar_bg_color));
        v21.setPadding(DimenUtil.getDimenPixel(R.dimen.tl_index_category_margin_left), 0, 0, 0);
        v21.setTextColor(skin.getColor(R.color.tl_index_griditem_textcolor));
        v21.setText(R.string.tl_index_hot_channel_title);
        v21.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.tl_text_size_13));
        v21.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        v3.addView(v21);
        onFinishInflate(v21);


        IndexSubBannerView v23 = new IndexSubBannerView(context);
        v23.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        v23.setId(R.id.tl_index_subbanner);
        v23.setBackgroundDrawable(skin.getDrawable2(R.color.tl_index_logo_bgcolor));
        v3.addView(v23);
        onFinishInflate(v23);

        IndexRecommendView v25 = new IndexRecommendView(context);
        LinearLayout.LayoutParams v25_param = new LinearLayout.LayoutParams(-1, -2);
        // The recommend section has a bottom margin of tl_index_grid_margintop and side padding of
        // tl_index_logo_marginside. The column has no background, so the scroll view's
        // tl_index_bgcolor shows in that margin gap.
        v25_param.setMargins(0, 0, 0, DimenUtil.getDimenPixel(R.dimen.tl_index_grid_margintop));
        v25.setLayoutParams(v25_param);
        v25.setId(R.id.tl_index_recommend);
        v25.setBackgroundDrawable(skin.getDrawable2(R.color.tl_index_logo_bgcolor));
        v25.setPadding(DimenUtil.getDimenPixel(R.dimen.tl_index_logo_marginside), 0, DimenUtil.getDimenPixel(R.dimen.tl_index_logo_marginside), DimenUtil.getDimenPixel(R.dimen.tl_index_logo_marginbottom));
        v3.addView(v25);
        onFinishInflate(v25);

        IndexNewsView v27 = new IndexNewsView(context);
        v27.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        v27.setId(R.id.tl_index_news);
        v27.setBackgroundDrawable(skin.getDrawable2(R.color.tl_index_grid_bgcolor));
        v27.setOrientation(LinearLayout.VERTICAL);
        v3.addView(v27);
        onFinishInflate(v27);

        TextView v29 = new TextView(context);
        LinearLayout.LayoutParams v29_param = new LinearLayout.LayoutParams(-1, DimenUtil.getDimenPixel(R.dimen.tl_index_bottom_height));
        // The bottom text is a fixed tl_index_bottom_height tall with tl_index_bottom_margin below
        // it, so that margin is the last space the scroll view can scroll to.
        v29_param.setMargins(0, 0, 0, DimenUtil.getDimenPixel(R.dimen.tl_index_bottom_margin));
        v29.setLayoutParams(v29_param);
        v29.setId(R.id.tl_index_bottom);
        v29.setTextColor(skin.getColor(R.color.tl_index_bottom_textcolor));
        v29.setText(R.string.tl_index_bottom_text);
        v29.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.tl_text_size_14));
        v29.setGravity(Gravity.CENTER);
        v3.addView(v29);
        onFinishInflate(v29);

        onFinishInflate(v3);

        onFinishInflate(v1);
        return v1;
    }

    /**
     * Builds one recommend tile: a logo image, a mask image over it at the same size and position,
     * and a title centred below the logo. The tile wraps its width and has a fixed
     * tl_index_recommend_height.
     */
    public static View getTlIndexRecommend(Context context) {
        SkinManager skin = SkinManager.getInstance();
        final Resources r = context.getResources();
        final float density = r.getDisplayMetrics().density;
        RelativeLayout v1 = new RelativeLayout(context);
        v1.setLayoutParams(new MarginLayoutParams(-2, DimenUtil.getDimenPixel(R.dimen.tl_index_recommend_height)));

        ImageView v2 = new ImageView(context);
        RelativeLayout.LayoutParams v2_param = new RelativeLayout.LayoutParams(DimenUtil.getDimenPixel(R.dimen.tl_index_recommend_logo_width),
                DimenUtil.getDimenPixel(R.dimen.tl_index_recommend_logo_height));
        v2_param.setMargins(0, DimenUtil.getDimenPixel(R.dimen.tl_index_recommend_logo_margin_top),
                0, DimenUtil.getDimenPixel(R.dimen.tl_index_recommend_logo_margin_bottom));
        v2_param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        v2.setLayoutParams(v2_param);
        v2.setId(R.id.tl_index_logo);
        v2.setScaleType(ScaleType.CENTER_INSIDE);
        v1.addView(v2);
        onFinishInflate(v2);

        ImageView v4 = new ImageView(context);
        RelativeLayout.LayoutParams v4_param = new RelativeLayout.LayoutParams(DimenUtil.getDimenPixel(R.dimen.tl_index_recommend_logo_width),
                DimenUtil.getDimenPixel(R.dimen.tl_index_recommend_logo_height));
        v4_param.setMargins(0, DimenUtil.getDimenPixel(R.dimen.tl_index_recommend_logo_margin_top),
                0, DimenUtil.getDimenPixel(R.dimen.tl_index_recommend_logo_margin_bottom));
        // The mask copies the logo's size, margins and centring rule, and being added after the
        // logo it draws over it. If one set of values changes, the other has to change with it for
        // the two to stay aligned.
        v4_param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        v4.setLayoutParams(v4_param);
        v4.setId(R.id.tl_index_logo_mask);
        v4.setBackgroundDrawable(skin.getDrawable2(R.drawable.tl_index_recommend_black_mask));
        v4.setScaleType(ScaleType.CENTER_INSIDE);
        v1.addView(v4);
        onFinishInflate(v4);

        TextView v6 = new TextView(context);
        RelativeLayout.LayoutParams v6_param = new RelativeLayout.LayoutParams(-2, -2);
        v6_param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // BELOW tl_index_logo counts the logo's bottom margin, so the gap between logo and title
        // is tl_index_recommend_logo_margin_bottom.
        v6_param.addRule(RelativeLayout.BELOW, R.id.tl_index_logo);
        v6.setLayoutParams(v6_param);
        v6.setId(R.id.tl_index_logo_title);
        v6.setTextColor(skin.getColor(R.color.tl_index_recommend_text_color));
        v6.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.tl_index_logoitem_textsize));
        v1.addView(v6);
        onFinishInflate(v6);

        onFinishInflate(v1);
        return v1;
    }

}
