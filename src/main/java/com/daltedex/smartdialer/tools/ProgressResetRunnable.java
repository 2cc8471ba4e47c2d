/*
 * Posted one second after a finished download, once the bar label is back to the item's title, it
 * re-enables the update screen's bars.
 */
package com.daltedex.smartdialer.tools;

class ProgressResetRunnable implements Runnable {

    final DownloadProgressListener listener;

    ProgressResetRunnable(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.parent.activity.setBarsEnabled(true);
    }
}
