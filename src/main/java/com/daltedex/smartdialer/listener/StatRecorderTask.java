/*
 * Calls StatsLogger.send once per run. The task is registered hourly and needs cellular or wifi.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.analytics2.StatsLogger;

class StatRecorderTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        StatsLogger.send();
    }
}
