/*
 * Defers VoipService.stopAudioRouting as a Runnable and keeps the Context it needs from
 * construction, so it can run later on a handler or executor.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;

class StopAudioRoutingRunnable implements Runnable {

    final VoipService service;

    final Context context;

    StopAudioRoutingRunnable(VoipService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        service.stopAudioRouting(context);
    }
}
