/*
 * UI-thread half of the load timeout: marks the current URL as failed, stops the WebView and sends
 * targetState 1, the error state onPageFinished also uses.
 */
package com.daltedex.smartdialer.websearch;

class StopLoadingTask implements Runnable {
    final ExternalLinkTimeoutTask task;

    StopLoadingTask(ExternalLinkTimeoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.pendingUrl = task.activity.exitTag;
        task.activity.webView.stopLoading();
        task.activity.targetState = 1;
        task.activity.handler.sendEmptyMessage(0);
    }
}
