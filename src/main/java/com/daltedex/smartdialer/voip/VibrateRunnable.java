/*
 * Vibrates the device for 100 ms with the stored context; vibrateThenDelay posts it to produce a
 * second pulse.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;

final class VibrateRunnable implements Runnable {
    final Context context;

    VibrateRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        VoipCoreUtil.vibrate(context, 100);
    }
}
