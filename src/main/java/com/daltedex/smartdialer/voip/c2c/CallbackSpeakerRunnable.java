package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.content.Intent;

/**
 * Runs on the app handler 2 seconds after the call becomes active. It passes the run time as the
 * date, so the entry is replaced only if logged within 3 seconds of that.
 */
class CallbackSpeakerRunnable implements Runnable
{
    final CallbackInCallReceiver receiver;
    final Context context;
    CallbackSpeakerRunnable(CallbackInCallReceiver callbackInCallReceiver, Context context)
    {
        receiver = callbackInCallReceiver;
        this.context = context;
    }

    @Override
    public void run()
    {
        receiver.owner.changeCallLogToMissedCall(receiver.number, System.currentTimeMillis());
        Intent intent = new Intent("com.smartdialer.voip.action.UPDATE_SPEAKER");
        context.sendBroadcast(intent);
    }

}
