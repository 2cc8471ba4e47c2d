/*
 * Runs on the app handler, posted by WaitForNetworkThread, and starts the AppDownloader's transfer
 * for its own URL. startDownload ignores the call if a transfer is already running.
 */
package com.daltedex.smartdialer.inappmessage;

class RetryDownloadTask implements Runnable {
    final AppDownloader.WaitForNetworkThread thread;

    RetryDownloadTask(AppDownloader.WaitForNetworkThread waitForNetworkThread) {
        this.thread = waitForNetworkThread;
    }

    @Override
    public void run() {
        this.thread.appDownloader.startDownload(this.thread.appDownloader.url);
    }
}
