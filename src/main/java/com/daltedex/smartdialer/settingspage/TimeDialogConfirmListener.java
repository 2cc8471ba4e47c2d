/*
 * Confirms one step of the two-step time range dialog. The start step stores hour and minute in
 * the config and its settings bits, clears isStartPicker and reopens the picker for the end. The
 * end step stores its fields and updates the time cell's text. It then saves the bits, or opens
 * the week dialog first if no weekday is checked.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.DialogInterface;
import android.widget.TimePicker;

import com.daltedex.smartdialer.model.BlockingSetting;
import com.daltedex.smartdialer.utils.PrefUtil;

class TimeDialogConfirmListener
        implements android.content.DialogInterface.OnClickListener
{
    
    final SettingsBlockTimingConfig config;
    final TimePicker picker;
    
    TimeDialogConfirmListener(SettingsBlockTimingConfig config, TimePicker picker)
    {
        this.config = config;
        this.picker = picker;
    }
    
    public void onClick(DialogInterface dialog, int i)
    {
        // TimingEnableClickListener and TimingRunnable set isStartPicker to true before the first
        // showTimePicker, so the first confirm takes the else branch.
        if (!config.isStartPicker)
        {
            config.endHour = picker.getCurrentHour();
            config.endMinute = picker.getCurrentMinute();
            config.settings.setFieldValue(266287972352L, config.endHour);
            config.settings.setFieldValue(8455716864L, config.endMinute);
            config.timeCell.setRightText(BlockingSetting.describeTimeRange(config.settings));
            config.loadWeekChecked();
            // no weekday selected yet: let the user pick the days
            boolean noneChecked = true;
            boolean weekChecked[] = config.weekChecked;
            int k = weekChecked.length;
            for (int j = 0; j < k; j++)
            {
                if (weekChecked[j])
                {
                    noneChecked = false;
                    break;
                }
            }
            // When all days are unchecked, this path writes nothing to preferences.
            if(noneChecked)
            {
                config.showWeekDialog();
            } else
            {
                PrefUtil.setKey("timing_block_settings", config.settings.getBits());
            }                    
        } else
        {
            config.startHour = picker.getCurrentHour();
            config.startMinute = picker.getCurrentMinute();
            config.settings.setFieldValue(69805794224242688L, config.startHour);
            config.settings.setFieldValue(2216615441596416L, config.startMinute);
            config.isStartPicker = false;
            config.showTimePicker();
        }
    }
}
