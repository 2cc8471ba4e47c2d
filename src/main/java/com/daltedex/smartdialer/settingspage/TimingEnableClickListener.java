/*
 * Starts the two-step time range pick on click. Setting isStartPicker first makes the picker edit
 * the start time before it is shown.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

class TimingEnableClickListener implements View.OnClickListener
{
    final SettingsBlockTimingConfig config;
    
    TimingEnableClickListener(SettingsBlockTimingConfig config)
    {
        this.config = config;
    }
    
    public void onClick(View view)
    {
        config.isStartPicker = true;
        config.showTimePicker();
    }
}
