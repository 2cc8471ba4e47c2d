/*
 * Cancels the running download through the static AppUpdater.downloader. It does nothing when no
 * downloader exists.
 */
package com.daltedex.smartdialer.tools;

class CancelDownloadRunnable
        implements Runnable {
    final AppUpdater.DownloadTask owner;

    CancelDownloadRunnable(AppUpdater.DownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (AppUpdater.downloader != null) {
            AppUpdater.downloader.cancelDownload();
        }
    }
}
