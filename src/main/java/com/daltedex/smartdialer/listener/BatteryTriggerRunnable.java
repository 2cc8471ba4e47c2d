/*
 * Runs the delayed battery-triggered work by passing the receiver's BatteryTrigger to
 * AlarmTaskManager.triggerTasks with the application context and an empty Intent.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

class BatteryTriggerRunnable implements Runnable
{
    final BatteryTriggerReceiver receiver;
    final Context context;

    BatteryTriggerRunnable(BatteryTriggerReceiver receiver, Context context)
    {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
	public void run()
    {
        Context appContext = context.getApplicationContext();
        // A fresh Intent is passed because the original battery broadcast is not kept by the
        // receiver or this runnable.
        AlarmTaskManager.getInstance().triggerTasks(receiver.trigger, appContext, new Intent());
    }
}
