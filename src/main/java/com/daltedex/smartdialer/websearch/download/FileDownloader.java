package com.daltedex.smartdialer.websearch.download;

import android.content.Context;

import com.hmt.analytics.HMTHttpFilter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a file in threadNum blocks at once, each with a range request, into saveDir/fileName.
 * The bytes of each block are kept in the download log, so an interrupted download goes on
 * where it stopped; the log is cleared once the whole file is there.
 */
public class FileDownloader {
    private final String url;
    private final File saveFile;
    private final int threadNum;
    private final DownloadLogDao logDao;
    private final Map<Integer, Integer> blockProgress = new HashMap<Integer, Integer>();
    private int fileSize = 0;
    private int blockSize;
    private int downloaded = 0;

    public FileDownloader(Context context, String url, File saveDir, String fileName, int threadNum) {
        this.url = url;
        this.threadNum = Math.max(1, threadNum);
        this.logDao = new DownloadLogDao(context);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        this.saveFile = new File(saveDir, fileName);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) HMTHttpFilter.openConnection(new URL(url).openConnection());
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestMethod("HEAD");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException("server no response");
            }
            fileSize = conn.getContentLength();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("can't connect to " + url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (fileSize <= 0) {
            throw new RuntimeException("unknown file size");
        }
        blockSize = (fileSize + this.threadNum - 1) / this.threadNum;
        Map<Integer, Integer> logged = logDao.getDownloadedLengths(url);
        if (logged.size() == this.threadNum) {
            blockProgress.putAll(logged);
            for (int length : logged.values()) {
                downloaded += length;
            }
        }
    }

    public int getFileSize() {
        return fileSize;
    }

    /** Downloads what is missing; answers the bytes of the file that are there at the end. */
    public int download(ProgressListener listener) throws Exception {
        RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
        file.setLength(fileSize);
        file.close();
        if (blockProgress.size() != threadNum) {
            blockProgress.clear();
            downloaded = 0;
            for (int i = 1; i <= threadNum; i++) {
                blockProgress.put(i, 0);
            }
            logDao.deleteDownloadLog(url);
            logDao.saveThreadInfos(url, blockProgress);
        }
        Block[] blocks = new Block[threadNum];
        for (int i = 0; i < threadNum; i++) {
            blocks[i] = new Block(i + 1);
            blocks[i].start();
        }
        boolean running = true;
        while (running) {
            Thread.sleep(900);
            running = false;
            for (Block block : blocks) {
                if (block.failure != null) {
                    for (Block other : blocks) {
                        other.cancelled = true;
                    }
                    throw block.failure;
                }
                running |= block.isAlive();
            }
            synchronized (this) {
                logDao.updateDownloadLengths(url, blockProgress);
            }
            if (listener != null) {
                listener.onProgress(downloaded);
            }
        }
        logDao.deleteDownloadLog(url);
        return downloaded;
    }

    final synchronized void progress(int blockId, int blockBytes, int added) {
        blockProgress.put(blockId, blockBytes);
        downloaded += added;
    }

    /** One block of the file, from where its logged bytes end. */
    final class Block extends Thread {
        final int id;
        volatile Exception failure;
        volatile boolean cancelled;

        Block(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            int done = blockProgress.get(id);
            int start = blockSize * (id - 1) + done;
            int end = Math.min(blockSize * id, fileSize) - 1;
            if (start > end) {
                return;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) HMTHttpFilter.openConnection(new URL(url).openConnection());
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(20 * 1000);
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                InputStream in = conn.getInputStream();
                RandomAccessFile out = new RandomAccessFile(saveFile, "rwd");
                try {
                    out.seek(start);
                    byte[] buffer = new byte[8192];
                    int n;
                    // A server that ignores the range sends the whole file: read past what comes before.
                    int left = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? start : 0;
                    while (left > 0 && (n = in.read(buffer, 0, Math.min(buffer.length, left))) > 0) {
                        left -= n;
                    }
                    while (!cancelled && (n = in.read(buffer, 0, Math.min(buffer.length, end + 1 - blockSize * (id - 1) - done))) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        progress(id, done, n);
                    }
                    if (blockSize * (id - 1) + done <= end) {
                        throw new IOException("block " + id + " incomplete");
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } catch (Exception e) {
                failure = e;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
