/*
 * Runs on the thread that TouchLifeStartClickListener starts, and begins downloading the item
 * named by the parent's key. An existing download for that key is reused with its wifi-only limit
 * lifted. Otherwise a new downloader is built from the parent's title and content and is
 * registered.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.download.AppDownloader;
import com.daltedex.smartdialer.touchlife.download.AppDownloadManager;
import com.daltedex.smartdialer.touchlife.download.ProgressListener;

class TouchLifeItemRunnable implements Runnable {
    final TouchLifeStartClickListener parent;

    TouchLifeItemRunnable(TouchLifeStartClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            AppDownloader downloader = AppDownloadManager.getInstance().getDownload(parent.itemKey);
            if (downloader == null) {
                downloader = new AppDownloader(AppContext2.getContext(),
                        parent.title, 1, parent.content,
                        parent.itemKey, false);
                // The download starts only if the manager accepted the new entry, so a rejected
                // registration starts nothing.
                if (AppDownloadManager.getInstance().addDownload(parent.itemKey, downloader)) {
                    downloader.download((ProgressListener) null);
                }
            } else {
                downloader.setWifiOnly(false);
                downloader.download((ProgressListener) null);
            }
        } catch (Exception ex) {
            // Any failure is printed and swallowed, so the thread ends quietly.
            ex.printStackTrace();
        }
    }
}
