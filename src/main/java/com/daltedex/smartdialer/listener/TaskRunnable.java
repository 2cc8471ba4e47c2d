/*
 * Body of the thread that AlarmTaskManager.triggerTasks starts. It runs each task the filter
 * accepts, in list order, stamps its run time in memory and in preferences, and releases the
 * manager's run lock.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class TaskRunnable implements Runnable {
    final AlarmTaskManager owner;
    final TaskFilter filter;
    final Context context;
    final Intent intent;

    TaskRunnable(AlarmTaskManager owner, TaskFilter filter, Context context, Intent intent) {
        this.owner = owner;
        this.filter = filter;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        int count = 0;
        DebugLog.logDebug(AlarmTaskManager.TAG, "running tasks, total count is " + owner.tasks.size());
        try {
            // One time for the whole pass, taken before any task runs, so every task run now gets
            // the same stamp.
            long threshold = System.currentTimeMillis();
            for (TaskEntry target : owner.tasks) {
                if (!filter.shouldRun(target))
                    continue;
                count++;
                try {
                    target.task.onAlarm(context, intent);
                    DebugLog.logDebug(AlarmTaskManager.TAG, "finished target " + target);
                } catch (Throwable e) {
                    DebugLog.logWarning(AlarmTaskManager.TAG, "captured error for target " + target, e);
                }
                target.lastRunMillis = threshold;
                PrefUtil.setKey(target.name, threshold);
            }
        } finally {
            DebugLog.logDebug(AlarmTaskManager.TAG, count + " tasks have been executed");
            // Released in finally, so an exception from the filter or a preference write cannot
            // leave the lock held and block every later trigger.
            owner.runLock.release();
        }
    }
}
