/*
 * Runnable that scrolls the permission activity's scroll view back to its top-left origin when
 * run.
 */
package com.daltedex.smartdialer.permission;

class ScrollToTopRunnable implements Runnable {

    final SpecificPermissionActivity activity;

    ScrollToTopRunnable(SpecificPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(0, 0);
    }
}
