/*
 * Timer task for the mock screen that turns the time since the call started into whole minutes and
 * seconds. It sends them in a what-0 message, and MockActivityHandler shows them as status text.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import java.util.TimerTask;

class ElapsedTimeTask extends TimerTask
{
    final VoipOutgoingMockActivity activity;

    ElapsedTimeTask(VoipOutgoingMockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        long elapsedTime = SystemClock.elapsedRealtime() - activity.call.startTime;
        elapsedTime /= 1000;

        // Example: 125 seconds elapsed gives minute 2 and second 5; any part of a second is
        // dropped by the division above.
        long minutes = elapsedTime / 60;
        long seconds = elapsedTime % 60;

        Message msg = new Message();
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putLong("second", seconds);
        bundle.putLong("minute", minutes);
        msg.setData(bundle);
        activity.handler.sendMessage(msg);
    }
}
