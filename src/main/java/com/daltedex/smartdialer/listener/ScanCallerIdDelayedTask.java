/*
 * Runs on the app handler five seconds after the scan alarm and queues a caller ID lookup with
 * argument 10 on the caller ID model.
 */
package com.daltedex.smartdialer.listener;

import com.daltedex.smartdialer.model.AppContext2;

class ScanCallerIdDelayedTask implements Runnable {
    final ScanCallerIdTask owner;

    ScanCallerIdDelayedTask(ScanCallerIdTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppContext2.getInstance().getCallerIdModel().queueLookup(10);
    }
}
