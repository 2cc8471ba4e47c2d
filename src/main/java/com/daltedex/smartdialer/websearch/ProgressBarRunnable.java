/*
 * Reposts itself every 15 ms to move the progress bar toward the real page progress in
 * pendingFlag. At 100 it resets loadedProgress to -1 and fades the bar out.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class ProgressBarRunnable implements Runnable {

    final ExternalLinkWebViewActivity activity;

    ProgressBarRunnable(ExternalLinkWebViewActivity outer) {
        this.activity = outer;
    }

    @Override
    public void run() {
        // Removing any queued copy first keeps a single loop running.
        activity.uiHandler.removeCallbacks(this);
        if (activity.pendingFlag > activity.loadedProgress) {
            activity.loadedProgress = activity.pendingFlag;
        } else if (activity.loadedProgress < 95 && activity.loadedProgress < (activity.pendingFlag * 1.5)) {
            activity.loadedProgress += 2;
        }
        if (activity.loadedProgress < 100) {
            activity.updateProgressBar(activity.loadedProgress);
            if (activity.progressBar.getVisibility() != View.VISIBLE) {
                activity.progressBar.bringToFront();
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            activity.uiHandler.postDelayed(this, 15L);
        } else {
            activity.loadedProgress = -1;
            activity.updateProgressBar(100);
            activity.fadeOutProgress();
        }
    }
}
