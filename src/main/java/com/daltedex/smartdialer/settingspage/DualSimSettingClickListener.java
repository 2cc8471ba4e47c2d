/*
 * Opens the DualSimCardSetting activity from the dial and dual-SIM settings page when tapped,
 * passing no extras.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.telephony.plugin.DualSimCardSetting;

class DualSimSettingClickListener
        implements View.OnClickListener
{
    final SettingsDialAndDualSimConfig config;
    
    DualSimSettingClickListener(SettingsDialAndDualSimConfig config)
    {
        this.config = config;
    }
    
    public void onClick(View view)
    {
        Intent intent = new Intent(config.activity, DualSimCardSetting.class);
        config.activity.startActivity(intent);
    }
}
