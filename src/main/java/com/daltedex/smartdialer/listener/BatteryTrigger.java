package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.Locale;

/**
 * TaskFilter that allows an alarm task when network conditions allow its priority and enough time
 * has passed since the task last ran.
 */
public class BatteryTrigger extends BroadcastReceiver implements TaskFilter {

    /**
     * The last-run time is stored before registering. A new receiver is registered on the
     * application context for every set_up broadcast.
     */
    private void scheduleBatteryCheck(Context context) {
        PrefUtil.setKey("BatteryTrigger-Last-Run-Time", System.currentTimeMillis());
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.getApplicationContext().registerReceiver(new BatteryTriggerReceiver(this), batteryFilter);
    }


    @Override
    public boolean shouldRun(TaskEntry task) {
        boolean networkAllowed = AlarmTaskManager.isNetworkAllowed(task.networkMask);
        boolean due = isDue(System.currentTimeMillis(), task);
        String message = String.format(Locale.ENGLISH, "[%s] %s: env check %s, time check %s",
                "BatteryTrigger",
                task,
                networkAllowed ? "passed" : "failed", due ? "passed" : "failed");
        DebugLog.logDebug("AlarmTaskManager", message);
        return networkAllowed && due;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppContext2.init(context.getApplicationContext());
        String action = intent.getAction();
        DebugLog.logDebug("AlarmTaskManager", "received action " + action);
        if (action.equals("com.daltedex.smartdialer.listener.batterytrigger.set_up")) {
            scheduleBatteryCheck(context);
        }
    }

    /**
     * A lastRunMillis of -1 means the task has never run, so it is due. For intervals up to one
     * day, the task is due a third of the way through: 6 h → due 2 h after the last run. For
     * longer intervals the full interval applies: 2 days → due 2 days after.
     */
    private boolean isDue(long currentTime, TaskEntry task) {
        long lastRunTime = task.lastRunMillis;

        if (lastRunTime == -1)
            return true;
        if (task.intervalMillis <= 86400000L && currentTime - task.intervalMillis / 3 >= lastRunTime) {
            // Tasks with an interval of up to one day are due after a third of the interval
            return true;
        }
        if (task.intervalMillis > 86400000L && currentTime - task.intervalMillis >= lastRunTime) {
            return true;
        }

        return false;

    }

    /**
     * FULL counts as charging. A null intent or a missing status gives false.
     */
    boolean isCharging(Intent intent) {
        boolean charging = false;
        if (intent != null) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL) {
                charging = true;
            } else {
                charging = false;
            }
        }
        return charging;
    }


}
