/*
 * Writes the config's weekChecked array into the timing settings bits, one flag per day from
 * BlockingSetting.weekBits. It then refreshes repoCell's text and saves the bits under
 * "timing_block_settings".
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.smartdialer.model.BlockingSetting;
import com.daltedex.smartdialer.utils.PrefUtil;

class WeekdayClickListener
    implements android.view.View.OnClickListener
{

    final SettingsBlockTimingConfig config;

    WeekdayClickListener(SettingsBlockTimingConfig config)
    {
        this.config = config;
    }

    public void onClick(View view)
    {
        int i = 0;
        boolean weekChecked[] = config.weekChecked;
        int j = weekChecked.length;
        // Index i runs alongside k, so weekChecked[n] maps to weekBits[n]. weekBits must be at
        // least as long as weekChecked, or the loop throws.
        for (int k = 0; k < j; k++)
        {
            boolean flag = weekChecked[k];
            if (flag)
                config.settings.addFlags(BlockingSetting.weekBits[i]);
            else
                config.settings.removeFlags(BlockingSetting.weekBits[i]);
            i++;
        }

        config.repoCell.setRightText(BlockingSetting.describeWeekdays(config.settings));
        PrefUtil.setKey("timing_block_settings", config.settings.getBits());
    }
}
