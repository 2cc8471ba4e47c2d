package com.daltedex.smartdialer.oncall;

/**
 * Hides the pin of the toast again a while after it was shown.
 */
class HideNailRunner implements Runnable {
    final CallDisplayView view;

    HideNailRunner(CallDisplayView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.hideNail();
    }
}
