/*
 * Opens BlockHistory from the caller ID settings with "tab_on_start" set to the byte 1. It is the
 * counterpart of CallerIdBlockHistoryClickListener, which passes 2 to the same activity.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.tools.blockhistory.BlockHistory;

class CallerIdRecentHistoryClickListener
        implements View.OnClickListener
{
    final SettingsCallerIdConfig config;
    
    CallerIdRecentHistoryClickListener(SettingsCallerIdConfig config)
    {
        this.config = config;
    }
    
    public void onClick(View view)
    {
        Intent intent = new Intent(config.activity, BlockHistory.class);
        intent.putExtra("tab_on_start", (byte)1);
        config.activity.startActivity(intent);
    }
}
