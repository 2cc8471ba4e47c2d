/*
 * Answers bound-service queries for activation status, recommend channel and token. Each query
 * posts a WHAT_BINDER message carrying a fresh zero-permit semaphore to the service's handler. It
 * then blocks until that permit is released and reads the stored value through the service's
 * getters. Calls therefore block the calling thread.
 */
package com.daltedex.eden;

import android.os.Message;

import java.util.concurrent.Semaphore;

public final class EdenActivateBinder extends EdenActivateStub {

    private EdenActivateService service;

    public EdenActivateBinder(EdenActivateService service) {
        super();
        this.service = service;
    }

    @Override
    public final boolean getActivateStatus() {
        final Semaphore sem = new Semaphore(0);
        Message msg = service.mServiceHandler.obtainMessage(WHAT_BINDER, sem);
        service.mServiceHandler.sendMessage(msg);
        try {
            // Blocks until something releases the permit passed in the message. If the thread is
            // interrupted, the trace is printed and the read goes ahead without waiting.
            sem.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return service.getActivateStatus();
    }

    @Override
    public final String getRecommendChannel() {

        final Semaphore sem = new Semaphore(0);
        Message msg = service.mServiceHandler.obtainMessage(WHAT_BINDER, sem);
        service.mServiceHandler.sendMessage(msg);
        try {
            sem.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return service.getRecommendChannel();
    }

    @Override
    public final String getToken() {

        final Semaphore sem = new Semaphore(0);
        Message msg = service.mServiceHandler.obtainMessage(WHAT_BINDER, sem);
        service.mServiceHandler.sendMessage(msg);
        try {
            sem.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return service.getToken();
    }

    /**
     * Matches the service's own WHAT_BINDER value of 2, which is how the handler tells binder
     * requests apart from start intents.
     */
    private static final int WHAT_BINDER = 2;
}
