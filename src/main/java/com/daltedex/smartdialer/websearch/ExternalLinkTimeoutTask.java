/*
 * Timer task that stops a page load still below 100 percent progress: it cancels and purges the
 * timer, then posts StopLoadingTask to the UI thread.
 */
package com.daltedex.smartdialer.websearch;

import java.util.TimerTask;

class ExternalLinkTimeoutTask extends TimerTask {
    final ExternalLinkWebViewActivity activity;
    ExternalLinkTimeoutTask(ExternalLinkWebViewActivity outer) {
        this.activity = outer;
    }
    @Override
    public void run() {
        if (activity.pendingFlag < 100) {
            activity.timeoutTimer.cancel();
            activity.timeoutTimer.purge();
            activity.runOnUiThread(new StopLoadingTask(this));
        }
    }
}
