/*
 * Alarm action that delegates to TrafficMonitor.periodicallyCheckTrafficStat, ignoring the context
 * and broadcast intent.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.net.TrafficMonitor;

class TrafficCheckAction implements AlarmAction
{
    @Override
    public void onAlarm(Context context, Intent broadcast)
    {
        TrafficMonitor.periodicallyCheckTrafficStat();
    }
}
