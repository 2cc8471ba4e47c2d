/*
 * Downloads the SMS model file to "model.rom.temp" in the app's files directory, using the URL the
 * updater stored in downloadUrl during fetchModelVersion. It clears any leftover temp file and
 * initializes the DownloadManager when needed. Progress goes to a ModelDownloadHandler carrying
 * the version.
 */
package com.daltedex.smartdialer.sms;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.SingleFileDownloader;

import java.io.File;

class ModelDownloadTask implements Runnable{

    final SmsModelUpdater updater;

    final int version;

    ModelDownloadTask(SmsModelUpdater updater, int version) {
        this.updater = updater;
        this.version = version;
    }

    @Override
    public void run() {
        File file = AppContext2.getContext().getFileStreamPath("model.rom.temp");
        if (file.exists()) {
            file.delete();
        }
        if (!DownloadManager.isInitialized()) {
            DownloadManager.init(AppContext2.getContext());
        }
        SingleFileDownloader downloader = new SingleFileDownloader(updater.downloadUrl, file, 0, new SmsModelUpdater.ModelDownloadHandler(version));
        downloader.download();
    }
}
