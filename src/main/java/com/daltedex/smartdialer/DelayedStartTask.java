package com.daltedex.smartdialer;

/**
 * Five seconds after the service started: asks the device's push service for its token.
 */
class DelayedStartTask implements Runnable {
    final TService service;

    DelayedStartTask(TService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.requestPushToken();
    }
}
