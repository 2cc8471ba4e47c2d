/*
 * Timer task that, on each run, works out the whole seconds since the current call started,
 * refreshes the service notification and broadcasts the elapsed minute and second. It also stops
 * vibration once call audio is active.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.TimerTask;

class CallTimingTask extends TimerTask {

    CallTimingTask(VoipService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        // Requires currentCall to be set and startTime to come from elapsedRealtime; for example,
        // 125 seconds gives minute 2, second 5.
        long time = (SystemClock.elapsedRealtime() - service.currentCall.startTime) / 1000;
        long minute = time / 60;
        long second = time % 60;
        Context context = service.getApplicationContext();
        service.updateNotification(context, 3);
        sendTimingBroadcast(context, minute, second);
    }

    private void sendTimingBroadcast(Context context, long minute, long second) {
        Intent timingIntent = new Intent("com.smartdialer.voip.action.UPDATE_TIMING");
        timingIntent.putExtra("minute", minute);
        timingIntent.putExtra("second", second);
        context.sendBroadcast(timingIntent);

        // stop vibrating once the call audio is active
        if (service.currentCall != null && service.currentCall.audioActive) {
            service.stopVibrate();
        }
    }

    final VoipService service;
}
