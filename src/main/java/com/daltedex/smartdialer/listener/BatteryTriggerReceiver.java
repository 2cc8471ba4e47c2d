/*
 * Receives a broadcast for BatteryTrigger and, at most once per 30 minutes and only when
 * trigger.isCharging accepts the intent, schedules a BatteryTriggerRunnable on the shared handler
 * 5 seconds later. The last-run time is kept in preferences, so the throttle holds across receiver
 * instances.
 */
package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class BatteryTriggerReceiver extends BroadcastReceiver
{
    final BatteryTrigger trigger;

    BatteryTriggerReceiver(BatteryTrigger trigger)
    {
        this.trigger = trigger;
    }

    @Override
	public void onReceive(Context context, Intent intent)
    {
        AppContext2.init(context.getApplicationContext());

        long timeStamp = System.currentTimeMillis();
        // With no stored value the default -1 makes the difference far exceed 30 minutes, so a
        // first charging broadcast passes the time check.
        long lastRunTime = PrefUtil.getKeyLong("BatteryTrigger-Last-Run-Time", -1);
        if (timeStamp - lastRunTime > 30 * 60000 && trigger.isCharging(intent))
        {
            DebugLog.logDebug("AlarmTaskManager", "BatteryTrigger will trigger an execution");

            PrefUtil.setKey("BatteryTrigger-Last-Run-Time", timeStamp);
            AppContext2.getInstance().getHandler().postDelayed(new BatteryTriggerRunnable(this, context), 5000);
        }
    }
}
