/*
 * Does the same as TimingEnableClickListener, as a Runnable: it marks the start pick and shows the
 * time picker.
 */
package com.daltedex.smartdialer.settingspage;

class TimingRunnable
    implements Runnable
{

    final SettingsBlockTimingConfig config;

    TimingRunnable(SettingsBlockTimingConfig config)
    {
        this.config = config;
    }

    public void run()
    {
        config.isStartPicker = true;
        config.showTimePicker();
    }
}
