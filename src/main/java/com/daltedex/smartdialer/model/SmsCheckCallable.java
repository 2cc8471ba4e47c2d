package com.daltedex.smartdialer.model;

import java.util.concurrent.Callable;

/**
 * The background load of the SMS filter: loads the spam model into the engine and tells whether
 * that worked; blockSms waits on it.
 */
class SmsCheckCallable implements Callable<Boolean> {
    final SmsModel owner;

    SmsCheckCallable(SmsModel owner) {
        this.owner = owner;
    }

    @Override
    public Boolean call() throws Exception {
        return owner.loadModel();
    }
}
