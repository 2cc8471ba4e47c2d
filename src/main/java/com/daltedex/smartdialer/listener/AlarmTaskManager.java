package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Runs various background tasks depending on an alarm trigger
 */
public class AlarmTaskManager {

    final static String TAG = "AlarmTaskManager";

    private volatile static AlarmTaskManager instance;

    List<TaskEntry> tasks;

    final Semaphore runLock = new Semaphore(1);

    private AlarmTaskManager() {
        tasks = AlarmTaskRegistry.getAllTasks();
    }

    public void triggerTasks(TaskFilter filter, Context context, Intent intent) {
        if (runLock.tryAcquire()) {
            DebugLog.logDebug(TAG, "will run tasks soon with trigger " + filter);
            new Thread(new TaskRunnable(this, filter, context, intent)).start();
        } else {
            DebugLog.logDebug(TAG, "can't trigger a new execution since previous one is still running");
        }
    }

    public static AlarmTaskManager getInstance() {

        if (instance == null) {
            synchronized (AlarmTaskManager.class) {
                if (instance == null) {
                    instance = new AlarmTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Decides if the current network type satisfies the level required by the mask
     *
     * @param mask bit mask whose lowest set bit among 1, 2 and 4 is the required network level
     * @return true when the current network is allowed
     */
    public static boolean isNetworkAllowed(int mask) {
        NetworkUtil.NetworkType t = NetworkUtil.getNetworkType();
        return matchesNetworkType(mask, t);
    }

    private static boolean matchesNetworkType(int mask, NetworkUtil.NetworkType t) {
        // the lowest set bit of the low three bits is the required level
        int prefMask = mask & 7;
        int pref ;
        if ((prefMask & 1) > 0 )
            pref = 1;
        else if ((prefMask & 2) > 0)
            pref = 2;
        else if ((prefMask & 4) > 0)
            pref = 4;
        else
            pref = 1;

        // level of the current connection: 4 for wifi, 2 for cellular, 1 otherwise
        int value = 1;
        if (t == NetworkUtil.NetworkType.TYPE_WIFI)
            value = 4;
        else if (t == NetworkUtil.NetworkType.TYPE_CELLULAR_HIGH_SPEED || t == NetworkUtil.NetworkType.TYPE_CELLULAR_LOW_SPEED)
            value = 2;

        // when our preference is higher than current connection, we should deny it
        return value >= pref;

    }
}
