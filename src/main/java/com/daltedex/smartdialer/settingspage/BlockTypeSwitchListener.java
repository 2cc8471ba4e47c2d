/*
 * Flips one block-type switch cell, logs the tap, and mirrors the change into a shared flag set.
 * Each cell maps to a flag value in config.cellFlags, and that flag is added to or removed from
 * SettingsBlockTypeConfig.sharedSettings. The whole bit set is then saved under
 * config.settingsKey.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;

class BlockTypeSwitchListener
    implements View.OnClickListener
{

    final SettingsBlockTypeConfig config;
    final SettingsSwitchCell cell;

    BlockTypeSwitchListener(SettingsBlockTypeConfig config, SettingsSwitchCell cell)
    {
        this.config = config;
        this.cell = cell;
    }

    public void onClick(View view)
    {
        boolean flag;
        if (!cell.getBoolValue())
            flag = true;
        else
            flag = false;
        cell.setBoolValue(flag);
        StatsLogger.record("path_block", "block_setting", (Object)config.cellFlags.get(cell));
        // Each cell needs an entry in cellFlags, or intValue() throws a NullPointerException.
        if (cell.getBoolValue())
            SettingsBlockTypeConfig.sharedSettings.addFlags(config.cellFlags.get(cell).intValue());
        else
            SettingsBlockTypeConfig.sharedSettings.removeFlags(config.cellFlags.get(cell).intValue());
        PrefUtil.setKey(config.settingsKey, SettingsBlockTypeConfig.sharedSettings.getBits());
    }
}
