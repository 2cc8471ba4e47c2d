/*
 * Notifies every registered CallStateCallback of a hang-up with CallStateReceiver.currentNumber;
 * RadioLogMonitorTask posts it to the shared handler when the radio log shows a hang-up.
 */
package com.daltedex.smartdialer.listener;

import com.daltedex.smartdialer.model.AppContext2;

class CallStateNotifyTask implements Runnable
{
    final RadioLogMonitorTask owner;

    CallStateNotifyTask(RadioLogMonitorTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        for (CallStateCallback callback : CallStateReceiver.callbacks)
        {
            callback.onCallHangUp(AppContext2.getInstance(), CallStateReceiver.currentNumber);
        }
    }
}
