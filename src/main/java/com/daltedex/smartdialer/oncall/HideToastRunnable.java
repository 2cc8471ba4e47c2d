package com.daltedex.smartdialer.oncall;

/**
 * Ends the toast when its display time is over.
 */
class HideToastRunnable implements Runnable {
    final OnCallLocController controller;

    HideToastRunnable(OnCallLocController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.dismissToast();
    }
}
