/*
 * Runnable that downloads a proxy address table into the app's private file ws2_ip_table.temp. It
 * deletes any leftover temp file and initializes DownloadManager if needed. It then hands
 * SingleFileDownloader a NetworkUtil.ProxyMessageHandler built with the given version.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.SingleFileDownloader;

import java.io.File;

final class ProxyFileDownloadTask implements Runnable {

    final String downloadUrl;
    final int version;

    ProxyFileDownloadTask(String downloadUrl, int version) {
        this.downloadUrl = downloadUrl;
        this.version = version;
    }

    @Override
    public void run() {
        // Removing the old temp file first means the download starts with no leftover file.
        File tempFile = AppContext2.getContext().getFileStreamPath("ws2_ip_table.temp");
        if (tempFile.exists())
            tempFile.delete();
        if (!DownloadManager.isInitialized())
            DownloadManager.init(AppContext2.getContext());
        SingleFileDownloader proxyFileDownloader = new SingleFileDownloader(
                    downloadUrl, tempFile, 0, new NetworkUtil.ProxyMessageHandler(version));
        proxyFileDownloader.download();
    }

}
