package com.daltedex.smartdialer.voip;

/**
 * Wraps onNetworkChanged so it can be posted as a Runnable.
 */
class NetworkChangeRunnable implements Runnable {

    final VoipService service;


    NetworkChangeRunnable(VoipService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.onNetworkChanged();
    }
}
