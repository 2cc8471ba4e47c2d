package com.daltedex.smartdialer.inappmessage;

import com.daltedex.smartdialer.tools.Activator;

/**
 * Renews the activation, which stores a fresh auth token in the cookie that the handler reads.
 */
class AuthTokenRefreshTask implements Runnable {
    final PresentationJSHandler handler;

    AuthTokenRefreshTask(PresentationJSHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Activator.activate(true);
    }
}
