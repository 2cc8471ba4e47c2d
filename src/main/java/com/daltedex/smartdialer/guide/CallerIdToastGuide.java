/*
 * Shows a one-time guide that demonstrates the caller-ID toast and steers the user to enable it.
 * Callers first push state into the static setters, then call shouldShowGuide. It picks guide type
 * 0 or 1, or -1 for none, and records that the guide was shown. The chosen type reaches the
 * activity as the guide_type intent extra. onCreate fills a sample toast from that type and the
 * static fields, and the start and cancel buttons record a stat and finish the activity.
 */
package com.daltedex.smartdialer.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.cache.PreferenceStore;
import com.daltedex.smartdialer.permission.DefaultPermissionGuide;
import com.daltedex.smartdialer.permission.HuaweiPermissionGuide;
import com.daltedex.smartdialer.permission.PermissionGuideStrategy;
import com.daltedex.smartdialer.permission.PermissionManager;
import com.daltedex.smartdialer.permission.VendorPermissionGuide;
import com.daltedex.smartdialer.plugin.CallerIdToastSettingActivity;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.CallBackState;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.common.R;

public class CallerIdToastGuide extends TPBaseActivity {

    /**
     * Static state shared by every instance and by shouldShowGuide. It must be set through the
     * setters before the check and before the activity is created, and it keeps its values between
     * launches.
     */
    private static boolean fromSettings = false;
    private static boolean hasCallerIdRecord = false;
    private static boolean hasSearchEnabled = false;
    private static String primaryInfo = "";
    private static String altInfo = "";
    private static AbsCallerIdResult.Classify classify;

    private TextView avatarTextIcon;
    private TextView titleView;
    private TextView lineOneView;
    private TextView lineTwoView;
    private TextView startButton;
    private TextView cancelButton;
    private TextView mainInfoView;
    private TextView altInfoPart1View;
    private TextView altInfoPart2View;
    /**
     * Holds this activity so the inner click listener can start activities from it.
     */
    private Context activity;

    private View.OnClickListener clickListener;

    /**
     * Index 0 holds the texts for guide type 0 and index 1 for type 1.
     */
    private int[] titleIds = { R.string.toast_guide_close, R.string.toast_guide_recognize };
    private int[] lineOneIds = { R.string.toast_guide_hintone_lineone, R.string.toast_guide_hinttwo_lineone };
    private int[] lineTwoIds = { R.string.toast_guide_hintone_linetwo, R.string.toast_guide_hinttwo_linetwo };
    
    public static int shouldShowGuide() {
        // Stays -1 unless a guide is due. All outer conditions must hold: callback calls
        // impossible, guide not shown yet, toast opened, and a nonzero icon-click time.
        int type = -1;
        if (!CallBackState.isCallBackPossible() && !PrefUtil.getKeyBoolean("callerid_toast_guide_show", false)
                && PrefUtil.getKeyBoolean("toast_opened", false)
                && PreferenceStore.getInstance().getLong("click_icon_time", 0L) != 0) {
            // A closed toast takes priority and yields type 0. Otherwise type 1 needs no caller-ID
            // record, not arriving from settings, and search enabled. Either match sets the shown
            // flag, so later calls return -1; when neither matches, the flag stays unset and a
            // later call may still pick a type.
            if (PrefUtil.getKeyBoolean("callerid_toast_close", false)) {
                PrefUtil.setKey("callerid_toast_guide_show", true);
                type = 0;
            } else if (!hasCallerIdRecord && !fromSettings && hasSearchEnabled) {
                PrefUtil.setKey("callerid_toast_guide_show", true);
                type = 1;
            }
        }
        return type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before bindClickListeners, which reads the button fields.
        setupViews();
        bindClickListeners();
    }

    private void setupViews() {
        setContentView(R.layout.scr_toast_guide);

        activity = this;

        titleView = (TextView) findViewById(R.id.title);
        lineOneView = (TextView) findViewById(R.id.line_one);
        lineTwoView = (TextView) findViewById(R.id.line_two);
        startButton = (TextView) findViewById(R.id.start);
        cancelButton = (TextView) findViewById(R.id.cancel);
        mainInfoView = (TextView) findViewById(R.id.main_info);
        altInfoPart1View = (TextView) findViewById(R.id.alt_info_part1);
        altInfoPart2View = (TextView) findViewById(R.id.alt_info_part2);
        avatarTextIcon = (TextView) findViewById(R.id.avatar_text_icon);

        // A missing extra falls back to -1, which blanks the title and hint lines.
        int type = getIntent().getIntExtra("guide_type", -1);
        switch (type) {
            case 0:
                // Declared here but scoped to the whole switch block, so case 1 assigns it before
                // each read.
                int bgColor = getResources().getColor(R.color.call_toast_callerid_yellow);
                titleView.setText(getText(titleIds[0]));
                lineOneView.setText(getText(lineOneIds[0]));
                lineTwoView.setText(getText(lineTwoIds[0]));
                findViewById(R.id.main_part).setBackgroundColor(bgColor);
                mainInfoView.setText(getString(R.string.callerinfo_type_house_agent));
                altInfoPart1View.setText(getString(R.string.call_toast_guide_number));
                altInfoPart2View.setText(getString(R.string.call_toast_guide_attr));
                findViewById(R.id.alt_info_divider).setVisibility(View.VISIBLE);
                // The container gets a bordered white background in the same color as the main
                // part.
                findViewById(R.id.toast_container).setBackgroundDrawable(createBackground(bgColor));
                avatarTextIcon.setText("g");
                avatarTextIcon.setTypeface(IconFonts.callerIdIcons);
                avatarTextIcon.setTextColor(bgColor);
                break;
            case 1:
                titleView.setText(getText(titleIds[1]));
                lineOneView.setText(getText(lineOneIds[1]));
                lineTwoView.setText(getText(lineTwoIds[1]));

                // With a classification, the sample shows its label, both info strings, and a
                // color and avatar chosen for that classification. Without one, it shows the
                // primary and alt info on a blue sample with the default avatar.
                if (classify != null) {
                    mainInfoView.setText(classify.textId);
                    altInfoPart1View.setText(primaryInfo);
                    altInfoPart2View.setText(altInfo);
                    findViewById(R.id.alt_info_divider).setVisibility(View.VISIBLE);
                    bgColor = getResources().getColor(classify.color.lightColor);
                    findViewById(R.id.main_part).setBackgroundColor(bgColor);
                    // Needs classify to be non-null, which this branch ensures.
                    updateAvatar();
                    findViewById(R.id.toast_container).setBackgroundDrawable(createBackground(bgColor));
                } else {
                    // Here the primary info takes the main label slot and the alt info moves to
                    // the first detail slot; the divider is left as the layout sets it.
                    mainInfoView.setText(primaryInfo);
                    altInfoPart1View.setText(altInfo);
                    bgColor = getResources().getColor(R.color.call_toast_callerid_blue);
                    findViewById(R.id.main_part).setBackgroundColor(bgColor);
                    findViewById(R.id.toast_container).setBackgroundDrawable(createBackground(bgColor));
                    avatarTextIcon.setText("A");
                    avatarTextIcon.setTypeface(IconFonts.commonIcons);
                    avatarTextIcon.setTextColor(bgColor);
                }
                break;
            case -1:
            // Only texts are blanked; the sample toast keeps its layout defaults.
            default:
                titleView.setText("");
                lineOneView.setText("");
                lineTwoView.setText("");
        }
    }

    /**
     * Builds a white rectangle with a 1 dp border in the given color. The dp value is truncated to
     * pixels, e.g. density 1.5 gives 1 px and 3.0 gives 3 px.
     */
    private Drawable createBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.white));
        int strokeWidth = (int) (1 * getResources().getDisplayMetrics().density);
        drawable.setStroke(strokeWidth, color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    /**
     * Chooses glyph, typeface and color by comparing classify's key with known classifications; an
     * unmatched key keeps the common-icon default in blue. It reads classify.key, so classify must
     * be non-null.
     */
    public void updateAvatar() {
        Typeface typeface = IconFonts.commonIcons;
        String avatarText = "A";
        // Holds a color resource id, resolved only when applied at the end.
        int avatarTextColor = R.color.call_toast_callerid_blue;

        // Comparing keys rather than instances matches any Classify carrying the same key.
        if (AbsCallerIdResult.Classify.HOUSE_AGENT.key.equals(classify.key)) {
            typeface = IconFonts.callerIdIcons;
            avatarText = "g";
            avatarTextColor = R.color.call_toast_callerid_yellow;
        } else if (AbsCallerIdResult.Classify.CRANK.key.equals(classify.key)) {
            typeface = IconFonts.callerIdIcons;
            avatarText = "h";
            avatarTextColor = R.color.call_toast_callerid_orange;
        } else if (AbsCallerIdResult.Classify.FRAUD.key.equals(classify.key)) {
            typeface = IconFonts.callerIdIcons;
            avatarText = "i";
            avatarTextColor = R.color.call_toast_callerid_pink;
        } else if (AbsCallerIdResult.Classify.PROMOTE_SALES.key.equals(classify.key)) {
            typeface = IconFonts.callerIdIcons;
            avatarText = "j";
            avatarTextColor = R.color.call_toast_callerid_purple;
        } else if (AbsCallerIdResult.Classify.EXPRESS.key.equals(classify.key)) {
            typeface = IconFonts.callerIdIcons;
            avatarText = "p";
            avatarTextColor = R.color.call_toast_callerid_green;
        }
        avatarTextIcon.setText(avatarText);
        avatarTextIcon.setTextColor(getResources().getColor(avatarTextColor));
        avatarTextIcon.setTypeface(typeface);
    }

    private void bindClickListeners() {
        clickListener = new ButtonClickListener();
        // The null checks allow a layout that lacks either button.
        if (startButton != null) {
            startButton.setOnClickListener(clickListener);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(clickListener);
        }
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks from other views fall to default and do nothing.
            switch (v.getId()) {
                case R.id.start:
                    StatsLogger.record("path_networkudp", "toast_guide_open", 1);
                    // The two vendor strategies get the toast-specific guide. The default strategy
                    // opens the toast settings screen directly, and any other strategy gets the
                    // general permission guide.
                    PermissionGuideStrategy permissionGuideStrategy = PermissionManager.getStrategy(activity);
                    if (permissionGuideStrategy instanceof HuaweiPermissionGuide
                            || permissionGuideStrategy instanceof VendorPermissionGuide) {
                        permissionGuideStrategy.startToastPermissionGuide();
                    } else if (permissionGuideStrategy instanceof DefaultPermissionGuide) {
                        Intent i = new Intent(activity, CallerIdToastSettingActivity.class);
                        activity.startActivity(i);
                    } else {
                        permissionGuideStrategy.startPermissionGuide();
                    }

                    // The guide closes whichever path was taken.
                    finish();
                    break;
                case R.id.cancel:
                    // Clearing toast_opened makes shouldShowGuide return -1 until the flag is set
                    // true again.
                    PrefUtil.setKey("toast_opened", false);
                    StatsLogger.record("path_networkudp", "toast_guide_cancel", 1);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    public static void setFromSettings(boolean from) {
        fromSettings = from;
    }

    public static void setHasCallerIdRecord(boolean has) {
        hasCallerIdRecord = has;
    }

    public static void setHasSearchEnabled(boolean has) {
        hasSearchEnabled = has;
    }

    public static void setPrimaryInfo(String info) {
        primaryInfo = info;
    }

    public static void setAltInfo(String info) {
        altInfo = info;
    }

    public static void setClassify(AbsCallerIdResult.Classify classify) {
        CallerIdToastGuide.classify = classify;
    }

    /**
     * Treats -1 as the only invalid id, e.g. 0 returns true.
     */
    public static boolean isValidResId(int id) {
        return -1 != id;
    }

}
