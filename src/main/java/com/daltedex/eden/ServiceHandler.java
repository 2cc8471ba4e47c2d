package com.daltedex.eden;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Semaphore;

/**
 * The activation service's worker: runs each started intent in order, and lets a binder call go
 * on once the intents queued before it are done.
 */
final class ServiceHandler extends Handler {
    private static final int WHAT_INTENT = 1;
    private static final int WHAT_BINDER = 2;

    private final EdenActivateService service;

    ServiceHandler(EdenActivateService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_INTENT:
                service.onHandleIntent((Intent) msg.obj);
                break;
            case WHAT_BINDER:
                ((Semaphore) msg.obj).release();
                break;
            default:
                break;
        }
    }
}
