/*
 * Asks the WebSearchLocalUpdater singleton to check for an update. The task is registered every
 * two hours and needs cellular or wifi.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.websearch.WebSearchLocalUpdater;

class WebSearchUpdateTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        WebSearchLocalUpdater.getInstance().checkForUpdate();
    }
}
