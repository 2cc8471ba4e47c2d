/*
 * Starts downloading one filter file to "<filterName>.filter.temp" in the app's files directory.
 * It first removes any leftover temp file and initializes the DownloadManager if needed. Progress
 * goes to a FilterDownloadHandler carrying the filter name and version, which on success hands off
 * to FilterInstallTask.
 */
package com.daltedex.smartdialer.sms;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.SingleFileDownloader;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;

class FilterDownloadTask implements Runnable {

    final SmsModelUpdater updater;
    final String filterName;
    final String url;
    final int version;

    FilterDownloadTask(SmsModelUpdater updater, String filterName, String url, int version) {
        this.updater = updater;
        this.filterName = filterName;
        this.url = url;
        this.version = version;
    }

    @Override
    public void run() {
        // For a filter named promo this gives promo.filter.temp, the same name FilterInstallTask
        // reads back.
        String fileName = filterName + ".filter.temp";
        File file = AppContext2.getContext().getFileStreamPath(fileName);
        if (file.exists()) {
            file.delete();
        }
        if (!DownloadManager.isInitialized()) {
            DownloadManager.init(AppContext2.getContext());
        }

        // The handler is built with the default Handler constructor, so it binds to the looper of
        // the thread running this task, which is the one behind the app handler that posted it.
        SingleFileDownloader downloader = new SingleFileDownloader(url, file, 0, new SmsModelUpdater.FilterDownloadHandler(filterName, version));
        DebugLog.logVerbose("SmsModelUpdater", "begin download filter %s url %s", filterName, url);
        downloader.download();
    }
}
