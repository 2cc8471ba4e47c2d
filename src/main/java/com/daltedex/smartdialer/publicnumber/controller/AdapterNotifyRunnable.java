/*
 * Redraws the service list after an image load; run on the UI thread, it notifies the callback's
 * adapter when one is set.
 */
package com.daltedex.smartdialer.publicnumber.controller;

class AdapterNotifyRunnable implements Runnable {
    final AdapterRefreshCallback callback;

    AdapterNotifyRunnable(AdapterRefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.adapter != null) {
            callback.adapter.notifyDataSetChanged();
        }
    }
}
