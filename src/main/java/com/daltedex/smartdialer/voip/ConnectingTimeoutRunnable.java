/*
 * When run, broadcasts long_connecting only if a current call exists and has not connected yet;
 * otherwise it does nothing.
 */
package com.daltedex.smartdialer.voip;

import android.content.Intent;

class ConnectingTimeoutRunnable implements Runnable {

    ConnectingTimeoutRunnable(VoipService service) {
        this.service = service;
    }

    @Override
    public void run() {
            if (service.currentCall != null && !service.currentCall.connected) {
                Intent intent = new Intent("com.smartdialer.voip.action.long_connecting");
                service.getApplicationContext().sendBroadcast(intent);
            }
    }

    final VoipService service;
}
