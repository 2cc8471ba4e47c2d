/*
 * Flips the timing block switch and sets or clears the 0x8000000000000000L flag in the config's
 * settings bits to match. It also tells the config through setTimingEnabled and saves all bits
 * under "timing_block_settings".
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;

class TimingSwitchClickListener
    implements View.OnClickListener
{

    final SettingsBlockTimingConfig config;
    final SettingsSwitchCell cell;

    TimingSwitchClickListener(SettingsBlockTimingConfig config, SettingsSwitchCell cell)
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
        if (cell.getBoolValue())
        {
            config.settings.addFlags(0x8000000000000000L);
            config.setTimingEnabled(true);
        } else
        {
            config.settings.removeFlags(0x8000000000000000L);
            config.setTimingEnabled(false);
        }
        // TimeDialogConfirmListener and WeekdayClickListener use the same key, so all three write
        // one shared value.
        PrefUtil.setKey("timing_block_settings", config.settings.getBits());
    }
}
