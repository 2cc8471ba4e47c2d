package com.daltedex.smartdialer.websearch;

import android.os.Message;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.hmt.analytics.HMTHttpFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the search pages' package of the current style when the server has a new one
 * (checkEtag), into the files directory, then lets the updater unpack it. A failure is reported
 * to the updater's handler (-100) and waits for the next check.
 */
class DownloadTask implements Runnable {
    final WebSearchLocalUpdater updater;

    DownloadTask(WebSearchLocalUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        String url = updater.buildUrl();
        updater.lock.lock();
        try {
            if (!updater.checkEtag(url)) {
                updater.handler.sendMessage(Message.obtain(updater.handler, -2, 1));
                return;
            }
            File target = new File(WebSearchLocalUpdater.getFilesDir(), updater.getWebKey());
            HttpURLConnection conn = (HttpURLConnection) HMTHttpFilter.openConnection(new URL(url).openConnection());
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = conn.getInputStream();
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                conn.disconnect();
            }
            updater.handler.sendMessage(Message.obtain(updater.handler, 1, 1));
            updater.onDownloadComplete(0, 0, startTime);
        } catch (Exception e) {
            PrefUtil.setKey(updater.getLastCheckKey(), System.currentTimeMillis());
            updater.handler.sendMessage(Message.obtain(updater.handler, -100, 1));
        } finally {
            updater.lock.unlock();
        }
    }
}
