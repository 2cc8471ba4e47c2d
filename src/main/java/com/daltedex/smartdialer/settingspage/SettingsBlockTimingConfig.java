/*
 * Drives the timing block page from one long of settings bits, which holds a sign-bit on flag, a
 * scenario field, start and end hour and minute fields, and weekday flags. bindPage copies these
 * into the cells and int fields, and hands the click work to listener classes that call back into
 * showTimePicker, showWeekDialog and setTimingEnabled. onSettingsChange and onActivityResult write
 * settings back to timing_block_settings. onActivityResult also sets pendingRefresh, which the
 * next bindPage consumes.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TimePicker;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.BlockingSetting;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.LongBitField;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

public class SettingsBlockTimingConfig implements SettingsPageConfig {
    /**
     * Fresh copy of the stored bits on each bind; unlike settings, its default is
     * defaultTimingSettings.
     */
    private LongBitField tempSettings;
    /**
     * Null until the first bindPage. After that it is kept, so later binds of this instance do not
     * reload it from prefs.
     */
    LongBitField settings = null;

    @Override
    public int getXmlResId() {
        return R.xml.settings_timing_block_page;
    }

    private Activity activity;
    private SettingsCommonCategory category;
    private SettingsListIntegerCell smartBlockCell;
    SettingsCommonCell timeCell;
    SettingsCommonCell repoCell;
    boolean[] weekChecked;
    /**
     * Filled by loadTimeValues and used as the picker's starting values.
     */
    int startHour, endHour, startMinute, endMinute;
    /**
     * Decides whether showTimePicker edits the start or the end pair, and sets the dialog title
     * and positive button to match.
     */
    boolean isStartPicker;
    /**
     * Set in onActivityResult and cleared by the next bindPage.
     */
    private boolean pendingRefresh = false;

    @Override
    public void bindPage(final SettingsCommonPage page, final Activity activity) {
        this.activity = activity;
        if (settings == null) {
            settings = BlockingSetting.normalizeSettings(
                    PrefUtil.getKeyLong("timing_block_settings", 0L),
                    "timing_block_settings");
        }
        tempSettings = new LongBitField(PrefUtil.getKeyLong("timing_block_settings",
                BlockingSetting.defaultTimingSettings()));
        SettingsSwitchCell blockOn = (SettingsSwitchCell) page.getCell("block_on");
        category = page.getCategory("choice_category");
        smartBlockCell = (SettingsListIntegerCell) page.getCell("smart_block");
        timeCell = page.getCell("time");
        repoCell = page.getCell("repo");

        blockOn.setBoolValue(settings.hasFlags(Long.MIN_VALUE));
        blockOn.setOnClickListener(new TimingSwitchClickListener(this, blockOn));

        int selectedblock = settings.getFieldValue(1008806316530991104L);
        // map the stored scenario to its entry index in the list cell
        int index = 1;
        // Values other than 0, 1, 2 and 4 keep index 1. For example, a stored 4 selects entry 3,
        // while the default int value stays 4.
        switch (selectedblock) {
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            case 4:
                index = 3;
                break;
        }
        smartBlockCell.setDefaultIntValue(selectedblock);
        smartBlockCell.setRightText(smartBlockCell.getEntries()[index]);
        smartBlockCell.setCurrentEntryIndex(index);
        // Mirrors the scenario into the pref that onSettingsChange reads back.
        PrefUtil.setKey("timeing_block_scenario", selectedblock);

        loadTimeValues();
        timeCell.setRightText(BlockingSetting.describeTimeRange(settings));
        timeCell.setOnClickListener(new TimingEnableClickListener(this));
        repoCell.setRightText(BlockingSetting.describeWeekdays(settings));
        repoCell.setOnClickListener(new TimingClickListener(this));

        // The choice category is hidden while the switch is off.
        if (!blockOn.getBoolValue()) {
            setTimingEnabled(false);
        }
        if(pendingRefresh){
            pendingRefresh = false;
            // The delayed runnable is posted only if all four time fields are zero; otherwise the
            // flag is simply cleared.
            if(startHour == 0 && endHour == 0 && startMinute == 0 && endMinute == 0){
                AppContext2.getInst().getHandler().postDelayed(new TimingRunnable(this), 500L);
            }
        }

    }

    /**
     * Each mask selects one time field from settings, which must already be loaded.
     */
    final void loadTimeValues() {
        startHour = settings.getFieldValue(69805794224242688L);
        startMinute = settings.getFieldValue(2216615441596416L);
        endHour = settings.getFieldValue(266287972352L);
        endMinute = settings.getFieldValue(8455716864L);
    }

    final void loadWeekChecked() {
        // Sized by the labels but filled once per weekBits mask, so the two arrays must match in
        // length or the loop overruns.
        weekChecked = new boolean[BlockingSetting.weekLabelIds.length];
        int i = 0;
        for (long massk : BlockingSetting.weekBits) {
            weekChecked[i++] = settings.hasFlags(massk);
        }
    }

    final void showWeekDialog() {
        // Rebuilt from settings each time, so the dialog reflects the stored bits and not an
        // earlier unsaved choice.
        loadWeekChecked();
        DialogUtils.showChoiceDialog(activity,
                activity.getString(R.string.blocking_setting_choose_week),
                BlockingSetting.weekLabelIds, weekChecked,
                new WeekdayClickListener(this));
    }

    final void showTimePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = SkinManager.getInstance().inflate3(activity, R.layout.comp_start_end_time_picker);
        builder.setView(view);
        TimePicker timePicker = ((TimePicker) view.findViewById(R.id.date));
        timePicker.setIs24HourView(true);
        if (isStartPicker) {
            timePicker.setCurrentHour(startHour);
            timePicker.setCurrentMinute(startMinute);
            builder.setTitle(R.string.blocking_setting_timing_dialog_start);
        } else {
            timePicker.setCurrentHour(endHour);
            timePicker.setCurrentMinute(endMinute);
            builder.setTitle(R.string.blocking_setting_timing_dialog_end);
        }
        // Keeps the picker's child fields from taking focus.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setOnTimeChangedListener(new TimeChangedListener(this));
        // The start picker's button reads next and the end picker's reads OK.
        builder.setPositiveButton(isStartPicker ? R.string.blocking_setting_timing_dialog_next
                        : android.R.string.ok,
                new TimeDialogConfirmListener(this, timePicker));
        builder.setNegativeButton(android.R.string.cancel, new TimeDialogCancelListener(this));
        builder.create().show();
    }

    @Override
    public void onSettingsChange(String prefKey) {
        // Defaults to 1 when unset. Scenario 0 also sets bit 1 and any other value clears it: 0
        // gives field 0 with bit 1 set.
        int selectedblock = PrefUtil.getKeyInt("timeing_block_scenario", 1);
        settings.setFieldValue(1008806316530991104L, selectedblock);
        if (selectedblock == 0) {
            settings.addFlags(1L);
        } else {
            settings.removeFlags(1L);
        }
        PrefUtil.setKey("timing_block_settings", settings.getBits());
    }

    @Override
    public boolean handleBack() {
        // RESULT_OK is set on every back press, and returning false lets normal back handling go
        // on.
        activity.setResult(Activity.RESULT_OK);
        return false;
    }

    void setTimingEnabled(boolean visible) {
        if (visible) {
            category.setVisibility(View.VISIBLE);
        } else {
            category.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            // The returned bits (0 if the extra is missing) are copied into settings and saved at
            // once; the view refresh waits for the next bind.
            LongBitField finalSetting = new LongBitField(intent.getLongExtra("settings", 0L));
            BlockingSetting.copySettings(finalSetting, settings);
            PrefUtil.setKey("timing_block_settings", settings.getBits());
            pendingRefresh = true;
        }
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onClickChange(String key, Object value) {

    }

    @Override
    public boolean isKeyHandled(String key) {
        return false;
    }


}
