/*
 * Copies each TimePicker change into the timing config. The values go to the start hour and minute
 * while isStartPicker is set and to the end fields otherwise, so one listener serves both picks.
 */
package com.daltedex.smartdialer.settingspage;

import android.widget.TimePicker;

class TimeChangedListener
        implements android.widget.TimePicker.OnTimeChangedListener
{
    
    final SettingsBlockTimingConfig config;
    
    TimeChangedListener(SettingsBlockTimingConfig config)
    {
        this.config = config;
    }
    
    public void onTimeChanged(TimePicker timePicker, int i, int j)
    {
        if (config.isStartPicker)
        {
            config.startHour = i;
            config.startMinute = j;
        } else
        {
            config.endHour = i;
            config.endMinute = j;
        }
    }
}
