/*
 * Runnable that, when run, calls Activator.activate(true); run never reads the stored handler.
 */
package com.daltedex.smartdialer.inappmessage;

import com.daltedex.smartdialer.tools.Activator;

class ActivateTask implements Runnable {
    final PresentationJSHandler handler;

    ActivateTask(PresentationJSHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Activator.activate(true);
    }
}
