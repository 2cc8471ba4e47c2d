/*
 * Starts CallerIdInfoShow from the caller ID settings activity when tapped, with the integer extra
 * "tab" set to 0.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.yellowpage.CallerIdInfoShow;

class CallerIdInfoClickListener
        implements View.OnClickListener
{
    final SettingsCallerIdConfig config;
    
    CallerIdInfoClickListener(SettingsCallerIdConfig config)
    {
        this.config = config;
    }
    
    public void onClick(View view)
    {
        Intent intent = new Intent(config.activity, CallerIdInfoShow.class);
        // Unlike the byte extra the history listeners pass, this one is an int.
        intent.putExtra("tab", 0);
        config.activity.startActivity(intent);
    }
}
