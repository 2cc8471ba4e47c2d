/*
 * Opens the timing config's weekday dialog when the view it is attached to is tapped.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

class TimingClickListener
    implements android.view.View.OnClickListener
{

    final SettingsBlockTimingConfig config;

    TimingClickListener(SettingsBlockTimingConfig config)
    {
        this.config = config;
    }

    public void onClick(View view)
    {
        config.showWeekDialog();
    }
}
