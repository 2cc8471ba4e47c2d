/*
 * Opens BlockHistory from the caller ID settings with "tab_on_start" set to the byte 2.
 * CallerIdRecentHistoryClickListener opens the same activity with 1.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.tools.blockhistory.BlockHistory;

class CallerIdBlockHistoryClickListener
    implements View.OnClickListener
{

    final SettingsCallerIdConfig config;

    CallerIdBlockHistoryClickListener(SettingsCallerIdConfig config)
    {
        this.config = config;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(config.activity, BlockHistory.class);
        // The value is cast to byte, so the receiver must read it as a byte extra.
        intent.putExtra("tab_on_start", (byte)2);
        config.activity.startActivity(intent);
    }
}
