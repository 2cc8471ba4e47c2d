/*
 * Configures the block settings page from stored settings bits. bindPage wires the black and white
 * cells, shows the timing block state and loads the spam-message switch. onSettingsChange folds
 * the stored scenario into normal_block_settings, and onActivityResult stores what the sub-pages
 * return and refreshes the matching cell. bindPage sets the page and activity fields, so it must
 * run before either callback.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.model.BlockingSetting;
import com.daltedex.smartdialer.utils.LongBitField;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

public class SettingsBlockConfig implements SettingsPageConfig {

    Activity activity;
    private SettingsCommonPage page;

    @Override
    public int getXmlResId() {
        return R.xml.settings_block_page;
    }

    @Override
    public void bindPage(final SettingsCommonPage page, final Activity activity) {
        this.activity = activity;
        this.page = page;

        // The black and white cells only get listeners while the black_white category is visible;
        // otherwise this method attaches nothing to them.
        if (page.getCategory("black_white").getVisibility() == View.VISIBLE) {
            page.getCell("black").setOnClickListener(new BlackListClickListener(this));
            page.getCell("white").setOnClickListener(new WhiteListClickListener(this));
        }

        // 时间控制
        LongBitField timingSetting = BlockingSetting.normalizeSettings(
                PrefUtil.getKeyLong("timing_block_settings", 0L),
                "timing_block_settings");
        SettingsCommonCell timingCell = page.getCell("timing_block");
        // The sign bit (Long.MIN_VALUE) is tested as a flag. When it is set, the described timing
        // goes in the alt text and the right text is cleared; when it is clear, the right text
        // shows the off string and the alt text is cleared. Clearing the other text keeps an
        // earlier state from showing.
        if (timingSetting.hasFlags(Long.MIN_VALUE)) {
            timingCell.setAltText(BlockingSetting.describeTiming(timingSetting));
            timingCell.setRightText("");
        } else {
            timingCell.setRightText(activity.getString(R.string.settings_blocktiming_off));
            timingCell.setAltText("");
        }
        timingCell.postInvalidate();
        timingCell.setOnClickListener(new BlockTimingClickListener(this, activity));
        SettingsSwitchCell sms_smart_check = (SettingsSwitchCell) page.getCell("sms_smart_check");
        // Falls back to the R.bool default when the switch's key has never been saved.
        boolean bool = PrefUtil.getKeyBooleanRes(sms_smart_check.getPreferenceKey(), R.bool.defaul_block_spam_message);
        sms_smart_check.setBoolValue(bool);
        sms_smart_check.setOnClickListener(new BlockSwitchClickListener(this,sms_smart_check));
    }


    @Override
    public void onSettingsChange(String prefKey) {
        // A negative scenario clears the sign flag and leaves the field alone. Zero or more sets
        // the flag and writes the scenario into the masked field: scenario 2 gives flag set and
        // field 2. A missing key reads as 0, so the flag is then set with field 0.
        int curScene = PrefUtil.getKeyInt("phone_block_scenario", 0);
        long defaultSetting = BlockingSetting.defaultNormalSettings();
        // Uses defaultNormalSettings when nothing is stored yet.
        LongBitField normalSetting = new LongBitField(PrefUtil.getKeyLong("normal_block_settings", defaultSetting));
        if (curScene < 0) {
            normalSetting.removeFlags(Long.MIN_VALUE);
        } else {
            normalSetting.addFlags(Long.MIN_VALUE);
            normalSetting.setFieldValue(1008806316530991104L, curScene);
        }
        PrefUtil.setKey("normal_block_settings", normalSetting.getBits());
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The guide extra is removed on every result, whatever the codes, so this activity's
        // intent carries it only once.
        if (activity.getIntent().getStringExtra("block_guide_classify") != null) {
            activity.getIntent().removeExtra("block_guide_classify");
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // Request 100 sends back the whole bits in the "settings" extra (0 if absent).
                // They replace normal_block_settings and re-describe the smart_block cell.
                LongBitField finalSetting = new LongBitField(intent.getLongExtra("settings", 0L));
                PrefUtil.setKey("normal_block_settings", finalSetting.getBits());
                (page.getCell("smart_block")).setAltText(BlockingSetting.describeSettings(finalSetting));

            } else if (requestCode == 101) {
                // Request 101 ignores the intent and re-reads timing_block_settings from prefs,
                // defaulting to defaultTimingSettings. bindPage instead normalizes a stored value
                // that defaults to 0.
                LongBitField finalSetting = new LongBitField(
                        PrefUtil.getKeyLong("timing_block_settings",
                                BlockingSetting.defaultTimingSettings()));
                SettingsCommonCell timingCell = page.getCell("timing_block");
                if (finalSetting.hasFlags(Long.MIN_VALUE)) {
                    timingCell.setAltText(BlockingSetting.describeTiming(finalSetting));
                    timingCell.setRightText("");
                } else {
                    timingCell.setRightText(activity.getString(R.string.settings_blocktiming_off));
                    timingCell.setAltText("");
                }
                timingCell.postInvalidate();
            }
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
        // Claims no keys, so every cell tap is left to the page.
        return false;
    }


}
