/*
 * Abandons a stalled load on the UI thread after ProgressTimerTask fires: it stops the web view,
 * marks the load failed and requests error state 1.
 */
package com.daltedex.smartdialer.websearch;

class LoadTimeoutTask implements Runnable {

    final ProgressTimerTask task;

    LoadTimeoutTask(ProgressTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.fragment.webView != null) {
            // A non-empty failedUrl makes PageLoadListener ignore the late finish of this load.
            task.fragment.failedUrl = task.fragment.loadedUrl;
            task.fragment.webView.stopLoading();
            task.fragment.webView.setLoadFailed(true);
            task.fragment.loadState = 1;
            task.fragment.messageHandler.sendEmptyMessage(0);

        }
    }
}
