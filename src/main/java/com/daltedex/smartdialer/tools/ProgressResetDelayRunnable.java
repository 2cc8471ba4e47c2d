/*
 * Posted one second after a failed download, it re-enables the update screen's bars through the
 * listener's activity.
 */
package com.daltedex.smartdialer.tools;

class ProgressResetDelayRunnable implements Runnable {

    final DownloadProgressListener listener;

    ProgressResetDelayRunnable(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.parent.activity.setBarsEnabled(true);
    }
}
