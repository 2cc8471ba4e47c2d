/*
 * Builds the caller id settings page from views added at runtime: a banner showing how many caller
 * ids are stored, and below it two history cells split by a divider. It then recolors the page.
 * onPageResume refreshes the counts and unread indicators and syncs the toast switch with its
 * pref. It relies on indicatorViews and cellViews, which bindPage fills, so bindPage must run
 * first.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerHistoryStore;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsCallerIdConfig implements SettingsPageConfig {
    private SettingsCommonPage page;
    Activity activity;
    /**
     * Holds four views, a number and a subtitle per history cell: even indices are numbers, odd
     * indices subtitles.
     */
    private TextView[] indicatorViews;
    /**
     * One root view per history cell, index 0 for phone and 1 for SMS, matching the indices
     * setIndicator takes.
     */
    private List<View> cellViews = new ArrayList<>(2);
    private View.OnClickListener bannerListener = (new CallerIdInfoClickListener(this));

    @Override
    public int getXmlResId() {
        return R.xml.settings_callerid_page;
    }

    @Override
    public void bindPage(final SettingsCommonPage page, final Activity activity) {
        this.page = page;
        this.activity = activity;
        int callerIdCount = getCallerIdCount();
        addHistoryCells();
        addBannerView(callerIdCount);

        page.setPageBannerBackgroud(R.color.highlight_color);
        page.setTitleColor(AppContext2.getContext().getResources().getColor(R.color.white));
        page.setCloseColor(AppContext2.getContext().getResources().getColor(R.color.white));
        page.setPageBackground(R.color.grey_150);
        page.setCloseBackground(R.drawable.transparent_bg_unskinable);

    }

    @Override
    public void onSettingsChange(String prefKey) {
        // Only a change to toast_opened turns the guide flag off.
        if ("toast_opened".equals(prefKey)) {
            PrefUtil.setKey("toast_guide_should_show", false);
        }
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onPageResume() {
        // count[0] (block records) goes to indicatorViews[0] in the phone cell, and count[1] (all
        // SMS) goes to indicatorViews[2] in the SMS cell. Locale.US keeps the digits ASCII.
        final int[] count = {AppContext2.getInst().getBlockHistory().countBlockRecords(),
                AppContext2.getInst().getBlockHistory().countAllSms()};
        for (int i = 0; i < count.length; i++) {
            indicatorViews[i * 2].setText(String.format(Locale.US, "%d", count[i]));
        }
        int notReviewedBlockRecordsSms = AppContext2.getInst().getBlockHistory().countUnread();
        int notReviewedBlockRecordsPhone = PrefUtil.getKeyInt("not_review_blocking_record_count", 0);
        // The counts become strings for setIndicator: 0 hides the indicators, 7 shows
        // num_indicator and 12 shows new_indicator.
        setIndicator(1, notReviewedBlockRecordsSms + "");
        setIndicator(0, notReviewedBlockRecordsPhone + "");

        // Defaults to true when unset. The switch is updated only when it differs, and a missing
        // cell is skipped.
        boolean toastOpened = PrefUtil.getKeyBoolean(activity.getResources().getString(R.string.pref_toast_opened), true);
        SettingsSwitchCell callerIdSwitch = (SettingsSwitchCell) page.getCell("toast_switch");
        if (callerIdSwitch != null) {

            if (toastOpened != callerIdSwitch.getBoolValue()) callerIdSwitch.setBoolValue(toastOpened);
        }
    }


    @Override
    public void onClickChange(String key, Object value) {
    }

    @Override
    public boolean isKeyHandled(String key) {
        return false;
    }


    private int getCallerIdCount() {
        return CallerHistoryStore.getInstance().countCallerIds();
    }

    private void addBannerView(int callerIdNumber) {
        View view = View.inflate(activity, R.layout.comp_callerid_setting, null);
        TextView numberText = (TextView) view.findViewById(R.id.main_text);
        TextView desText = (TextView) view.findViewById(R.id.alt_text);
        numberText.setText(String.format(Locale.US, "%d", callerIdNumber));
        // Sized in dip, while the history cells use pixel dimens.
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
        desText.setText(activity.getString(R.string.callerid_recognize));
        desText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ViewGroup topbanner = (ViewGroup) activity.findViewById(R.id.top_banner);
        topbanner.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(bannerListener);
    }

    private void addHistoryCells() {
        LinearLayout parent = (LinearLayout) activity.findViewById(R.id.below_banner);

        // Only the odd slots are read, through i + 1, and i steps by 2, so the loop runs for i = 0
        // (phone) and i = 2 (SMS).
        int[] subtitleIds = new int[4];
        subtitleIds[1] = R.string.block_history_subtitle_phone;
        subtitleIds[3] = R.string.block_history_subtitle_sms;
        indicatorViews = new TextView[subtitleIds.length];
        int i = 0;
        while (i < subtitleIds.length) {
            View view = View.inflate(activity, R.layout.comp_callerid_setting, null);
            TextView numberText = (TextView) view.findViewById(R.id.main_text);
            TextView desText = (TextView) view.findViewById(R.id.alt_text);

            indicatorViews[i] = numberText;
            indicatorViews[i + 1] = desText;

            numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimen(R.dimen.basic_text_size_3));
            desText.setText(subtitleIds[i + 1]);
            desText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimen(R.dimen.basic_text_size_6));

            // Width 0 with weight 1 splits the row equally between the cells.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            parent.addView(view, lp);
            // A divider is added only after the first cell: i = 0 adds one, and i = 2 equals
            // length - 2, so none follows the last.
            if (i != subtitleIds.length - 2) {
                View vBar = new View(activity);
                vBar.setBackgroundResource(R.color.white_transparency_200);
                LinearLayout.LayoutParams inner = new LinearLayout.LayoutParams(
                        1, ViewGroup.LayoutParams.MATCH_PARENT);
                inner.gravity = Gravity.CENTER_VERTICAL;
                parent.addView(vBar, inner);
            }
            // The SMS cell (i = 2) opens block history and the phone cell (i = 0) opens recent
            // history.
            if (i == 2) {
                view.setOnClickListener(new CallerIdBlockHistoryClickListener(this));
            }
            if (i == 0) {
                view.setOnClickListener(new CallerIdRecentHistoryClickListener(this));
            }
            i += 2;
            // A cell's position in cellViews is i / 2.
            cellViews.add(view);
        }
    }

    private void setIndicator(int index, String value) {
        // null shows the guide dot, and "New" or any value of two or more characters goes to
        // new_indicator. "0" hides all three views, and a single other character goes to
        // num_indicator: "7" uses num_indicator, "12" uses new_indicator. Apart from "0", each
        // number branch shows its own view and hides the other number view.
        if (value == null) {
            // Null only shows the guide dot; the number views keep their state.
            cellViews.get(index).findViewById(R.id.guide_indicator).setVisibility(View.VISIBLE);
        } else if (value.equals("New") || value.length() >= 2) {
            cellViews.get(index).findViewById(R.id.num_indicator).setVisibility(View.GONE);
            TextView num = (TextView) cellViews.get(index).findViewById(R.id.new_indicator);
            num.setVisibility(View.VISIBLE);
            num.setText(value);
        } else {
            if ("0".equals(value)) {
                ((TextView) cellViews.get(index).findViewById(R.id.num_indicator)).setVisibility(View.GONE);
                cellViews.get(index).findViewById(R.id.guide_indicator).setVisibility(View.GONE);
                ((TextView) cellViews.get(index).findViewById(R.id.new_indicator)).setVisibility(View.GONE);
            } else {
                cellViews.get(index).findViewById(R.id.new_indicator).setVisibility(View.GONE);
                TextView num = (TextView) cellViews.get(index).findViewById(R.id.num_indicator);
                num.setVisibility(View.VISIBLE);
                num.setText(value);
            }
        }
    }

}
