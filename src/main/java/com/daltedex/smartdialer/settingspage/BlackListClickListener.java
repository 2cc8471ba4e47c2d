/*
 * Starts the BlackList activity from the block config's activity on each click.
 * WhiteListClickListener opens the same class, and only the intent type, here "type_black",
 * differs.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.tools.BlackList;

class BlackListClickListener
        implements View.OnClickListener
{
    final SettingsBlockConfig config;
    
    BlackListClickListener(SettingsBlockConfig config)
    {
        this.config = config;
    }
    
    public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(config.activity, BlackList.class);
        intent.setType("type_black");
        config.activity.startActivity(intent);
    }
}
