/*
 * Runnable that closes the controller's helper popup if it exists and is showing. With no helper,
 * or a hidden one, it does nothing.
 */
package com.daltedex.smartdialer.websearch;

class PendingActionRunnable implements Runnable {
    final WebSearchController fragment;

    PendingActionRunnable(WebSearchController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.helper != null && fragment.helper.isShowing()) {
            fragment.helper.dismiss();
        }
    }
}
