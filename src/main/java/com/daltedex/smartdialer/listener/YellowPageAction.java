/*
 * Alarm action that builds a new YellowPageUpdater on each alarm and calls update on it; no
 * updater is reused between alarms.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.yellowpage.YellowPageUpdater;

class YellowPageAction implements AlarmAction
{
    @Override
    public void onAlarm(Context context, Intent broadcast)
    {
        new YellowPageUpdater().update();
    }
}
