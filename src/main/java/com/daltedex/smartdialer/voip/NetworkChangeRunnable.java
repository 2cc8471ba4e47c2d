/*
 * Deferred network-change notice with one of two targets. If built with a receiver, it notifies
 * that receiver's dialog; if built with a service, it notifies the service.
 */
package com.daltedex.smartdialer.voip;

class NetworkChangeRunnable implements Runnable {

    final VoipService service;

    final NetworkChangeAlertReceiver receiver;


    NetworkChangeRunnable(VoipService service) {
        this.service = service;
        this.receiver = null;
    }

    NetworkChangeRunnable(NetworkChangeAlertReceiver receiver) {
        this.service = null;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Each constructor sets the other field to null, so exactly one target is non-null. The
        // receiver is checked first.
        if (receiver != null) {
            receiver.dialog.onNetworkChanged();
            return;
        }
        service.onNetworkChanged();
    }
}
