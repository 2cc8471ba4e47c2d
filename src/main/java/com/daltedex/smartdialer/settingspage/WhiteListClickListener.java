/*
 * Starts the BlackList activity with the intent type "type_white". BlackListClickListener opens
 * the same class with "type_black".
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.tools.BlackList;

class WhiteListClickListener
        implements View.OnClickListener
{
    final SettingsBlockConfig config;
    
    WhiteListClickListener(SettingsBlockConfig config)
    {
        this.config = config;
    }
    
    public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(config.activity, BlackList.class);
        intent.setType("type_white");
        config.activity.startActivity(intent);
    }
}
