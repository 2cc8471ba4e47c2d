/*
 * Edits the subtype flags 2, 4, 8, 16 and 32 of a block settings long. Its pref key comes from the
 * settings_custom_data extra, or normal_block_settings by default. bindPage loads the bits into
 * the static sharedSettings, records their original value, may apply a guide category, then sets
 * each switch from its flag and attaches a listener. handleBack compares the current bits with the
 * original to decide whether back is consumed.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;

import com.daltedex.smartdialer.model.BlockingSetting;
import com.daltedex.smartdialer.utils.LongBitField;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.LinkedHashMap;

public class SettingsBlockTypeConfig implements SettingsPageConfig {
    String settingsKey;
    private long originalValue;
    /**
     * Static, so it is shared by every instance; each bindPage replaces it.
     */
    static LongBitField sharedSettings;
    /**
     * Insertion order is kept, so switches are bound in the order bindCells lists them.
     */
    LinkedHashMap<SettingsSwitchCell, Integer> cellFlags = new LinkedHashMap<>();
    private Activity activity;

    @Override
    public int getXmlResId() {
        return R.xml.settings_blocktype_page;
    }

    private void bindCells(SettingsCommonPage page) {
        cellFlags.put((SettingsSwitchCell) page.getCell("private"), 2);
        cellFlags.put((SettingsSwitchCell) page.getCell("agent"), 4);
        cellFlags.put((SettingsSwitchCell) page.getCell("promote_sales"), 8);
        cellFlags.put((SettingsSwitchCell) page.getCell("crank"), 16);
        cellFlags.put((SettingsSwitchCell) page.getCell("fraud"), 32);
    }

    @Override
    public void bindPage(SettingsCommonPage page, Activity activity) {
        this.activity = activity;

        String setStr = activity.getIntent().getStringExtra("settings_custom_data");
        settingsKey = setStr == null ? "normal_block_settings" : setStr;

        bindCells(page);
        sharedSettings = new LongBitField(PrefUtil.getKeyLong(settingsKey, 0L));
        // Recorded before the smart-key adjustments and the guide flag, so those changes count as
        // a change on back.
        originalValue = sharedSettings.getBits();
        if (settingsKey.equals("smart_block_settings")) {
            // When the smart key has stored 0, it starts instead from the normalized normal
            // settings.
            if (PrefUtil.getKeyLong("smart_block_settings", 0L) == 0L) {
                sharedSettings = BlockingSetting.normalizeSettings(
                        PrefUtil.getKeyLong("normal_block_settings", 0L),
                        "smart_block_settings");
            }
            // Bit 1 is always cleared for the smart key.
            sharedSettings.removeFlags(1L);
        }

        // coming from the block guide: turn on the category it names
        String classify = activity.getIntent().getStringExtra("block_guide_classify");
        if (classify != null) {
            int code = BlockingSetting.subTypeCode(classify);
            // The guide category's flag is saved at once, before any switch is touched.
            sharedSettings.addFlags(code);
            PrefUtil.setKey(settingsKey, sharedSettings.getBits());
        }

        for (SettingsSwitchCell switchCell : cellFlags.keySet()) {
            switchCell.setBoolValue(sharedSettings.hasFlags(cellFlags.get(switchCell)));
            switchCell.setOnClickListener(new BlockTypeSwitchListener(this, switchCell));
        }
    }


    @Override
    public void onSettingsChange(String prefKey) {

    }

    @Override
    public boolean handleBack() {
        // If the bits changed, the activity is finished and true consumes back; otherwise false.
        boolean changed = originalValue != sharedSettings.getBits();
        if (changed) {
            activity.finish();
        }
        return changed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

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
