/*
 * Runs scheduled tasks from a repeating system alarm and decides which tasks are due. A set_up
 * broadcast registers an inexact repeating alarm that sends wake_up, and stores that alarm's
 * interval in preferences. Each wake_up reloads the interval, checks the battery, and passes this
 * receiver as the filter to AlarmTaskManager, which calls shouldRun for each entry. An entry runs
 * only when its network mask is allowed and its rounded interval has passed since its last run.
 */
package com.daltedex.smartdialer.listener;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.Locale;

public class AlarmTrigger extends BroadcastReceiver implements TaskFilter {
    /**
     * One hour in milliseconds by default; replaced by the stored interval on each wake-up.
     */
    private long minimumInterval = 3600000;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Initialised first so that the helpers used below have the application context.
        AppContext2.init(context.getApplicationContext());

        String action = intent.getAction();
        DebugLog.logDebug("AlarmTaskManager", "received action " + action);
        if (action.equals("com.daltedex.smartdialer.listener.alarmtrigger.wake_up")) {
            wakeUp(context);
        } else if (action.equals("com.daltedex.smartdialer.listener.alarmtrigger.set_up")) {
            scheduleAlarm(context, intent);
        }
    }

    @Override
    public boolean shouldRun(TaskEntry entry) {
        boolean envCheck = AlarmTaskManager.isNetworkAllowed(entry.networkMask);
        boolean timeCheck = isIntervalElapsed(System.currentTimeMillis(), entry);
        DebugLog.logDebug("AlarmTaskManager", String.format(Locale.ENGLISH, "[%s] %s: env check %s, time check %s", "AlarmTrigger", entry, (envCheck ? "passed" : "failed"), (timeCheck ? "passed" : "failed")));
        return envCheck && timeCheck;
    }

    // The requested interval is rounded up to whole minimum intervals; an entry that has never run is always due.
    private boolean isIntervalElapsed(long nowMillis, TaskEntry entry) {
        // For example, 5400000 ms with a 3600000 ms minimum gives ceil(1.5) = 2, so 7200000 ms.
        long validInterval = (long) Math.ceil((float) entry.intervalMillis / minimumInterval) * minimumInterval;
        DebugLog.logDebug("AlarmTaskManager", "valid interval is " + validInterval + " for passed in value " + entry.intervalMillis);
        return (entry.lastRunMillis == -1) || (nowMillis - validInterval >= entry.lastRunMillis);
    }

    private void scheduleAlarm(Context context, Intent intent) {
        int type = intent.getIntExtra("AlarmTrigger-Alarm-Type", AlarmManager.RTC);
        long interval = intent.getLongExtra("AlarmTrigger-Minimum-Interval", minimumInterval);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent("com.daltedex.smartdialer.listener.alarmtrigger.wake_up");
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a
        // repeated set_up replaces the earlier alarm instead of adding a second one.
        PendingIntent wakeUpRun = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The first alarm is due immediately.
        am.setInexactRepeating(type, System.currentTimeMillis(), interval, wakeUpRun);
        PrefUtil.setKey("AlarmTrigger-Minimum-Interval", interval);
        DebugLog.logDebug("AlarmTaskManager", "set up alarms with interval " + interval);
    }

    private void wakeUp(Context context) {
        // Loaded before triggerTasks so that shouldRun rounds against the interval saved at setup.
        minimumInterval = PrefUtil.getKeyLong("AlarmTrigger-Minimum-Interval", minimumInterval);
        DebugLog.logDebug("AlarmTaskManager", "wake up with interval " + minimumInterval);

        Context appContext = context.getApplicationContext();
        // Without battery information the execution is skipped.
        int status = -1;
        int batteryPct = 0;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = appContext.registerReceiver(null, ifilter);
            if (batteryStatus != null) {
                status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // For example, level 42 on scale 100 gives 42.
                batteryPct = (int) (level / (float) scale * 100);
            }
            // Execution is held back only when the device is neither charging nor full and is
            // below 15 percent.
            boolean wantsCharging = ((status != BatteryManager.BATTERY_STATUS_CHARGING) && (status != BatteryManager.BATTERY_STATUS_FULL) && (batteryPct < 15));
            if (!wantsCharging) {
                AlarmTaskManager.getInstance().triggerTasks(this, context.getApplicationContext(), new Intent());
            } else {
                DebugLog.logDebug("AlarmTaskManager", "battery status is limited, cancel the execution");
            }
        } catch (SecurityException e) {
            // If the receiver registration is refused, this run is skipped and only the stack
            // trace is printed.
            e.printStackTrace();
        }
    }
}
