package com.daltedex.smartdialer.touchlife.download;

import com.hmt.analytics.HMTHttpFilter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one block of the file (block threadId, counting from 1, of blockSize bytes) into its
 * place in the target file, going on from the bytes it already has. Progress is handed to the
 * downloader as it comes; a failure leaves the downloaded length at -1 and the error to read.
 */
class DownloadThread extends Thread {
    private final AppDownloader downloader;
    private final URL url;
    private final File file;
    private final int blockSize;
    private final int threadId;
    private int downloaded;
    private boolean finished = false;
    private Exception error;

    DownloadThread(AppDownloader downloader, URL url, File file, int blockSize, Integer downloaded, int threadId) {
        this.downloader = downloader;
        this.url = url;
        this.file = file;
        this.blockSize = blockSize;
        this.downloaded = downloaded == null ? 0 : downloaded;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        if (downloaded >= blockSize) {
            finished = true;
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) HMTHttpFilter.openConnection(url.openConnection());
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestMethod("GET");
            int start = blockSize * (threadId - 1) + downloaded;
            int end = blockSize * threadId - 1;
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            // a server that ignores the range sends the whole file, which fits only from byte 0
            if (start > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("Server did not return the requested range, response " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            RandomAccessFile out = new RandomAccessFile(file, "rwd");
            try {
                out.seek(start);
                byte[] buffer = new byte[8192];
                int n;
                while (!isInterrupted() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    downloader.saveThreadProgress(threadId, downloaded);
                    downloader.addDownloaded(n);
                }
            } finally {
                out.close();
                in.close();
            }
            finished = true;
        } catch (Exception e) {
            error = e;
            downloaded = -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    boolean isFinished() {
        return finished;
    }

    /** Bytes of the block written so far; -1 after a failure. */
    int getDownloadedLength() {
        return downloaded;
    }

    Exception getError() {
        return error;
    }
}
