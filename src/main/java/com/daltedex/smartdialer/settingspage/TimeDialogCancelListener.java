/*
 * Handles the time dialog's cancel button by calling the timing config's loadTimeValues. It writes
 * no preference itself.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.DialogInterface;

class TimeDialogCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final SettingsBlockTimingConfig config;

    TimeDialogCancelListener(SettingsBlockTimingConfig config)
    {
        this.config = config;
    }

    public void onClick(DialogInterface dialog, int i)
    {
        config.loadTimeValues();
    }
}
