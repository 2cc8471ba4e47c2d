/*
 * Downloads one URL into a local file on a background task, resuming from a partial file when
 * possible and reporting each stage to a caller-supplied Handler. The outer class holds the
 * settings and the cancel and force-stop flags; download() checks the network and starts a
 * BackgroundDownloadTask, whose doInBackground writes into a "<target>_<id>.tmp" file. Metadata
 * for that temp file (stored last-modified value and whole size) is kept through DownloadManager.
 * Progress messages carry a percentage as what, while outcomes use the status constants as what
 * with the downloader id as obj. onPostExecute renames the temp file on success or schedules a
 * retry on the app handler.
 */
package com.daltedex.smartdialer.net.android;

import android.os.Handler;
import android.os.Message;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SingleFileDownloader {
    private static String TAG = "SingleFileDownloader";

    /**
     * Progress messages use 1..MAX_PROGRESS as what, so the status codes below lie outside that
     * range; START shares 0 with no progress value because a percentage is only published when it
     * exceeds the previous mProgress, which starts at 0.
     */
    public static final int MAX_PROGRESS = 100;
    public static final int START = 0;
    public static final int FAILED = -1;
    public static final int CANCEL = -2;
    public static final int SUCCESS = 200;
    public static final int NO_ENOUGH_SPACE = -3;

    /**
     * Limit on consecutive retries; mRetried is set back to 0 whenever a block is read, so only
     * failures with no data in between count toward it.
     */
    private static int RETRY_COUNT = 3;

    private File mFile;
    private String mUrl;
    private int mDownloaderId;
    private boolean mIsCancel;
    private boolean mIsForceStop;
    private Handler mProgressHandler;
    private BackgroundDownloadTask mDownloadTask;
    private int mRetried;
    /**
     * Captured at construction: when true, both starting and retrying need Wi-Fi to still be
     * active.
     */
    private final boolean mStartOnWifi;
    /**
     * Cached so getProgress still answers after reset() has dropped the task.
     */
    private int mLastProgress;
    private boolean mStarted = false;

    // Deprecated: only records the current network state, the arguments are ignored.
    @Deprecated
    public SingleFileDownloader(String name, String fileUrl, File outputFile, int downloaderId, Handler progressHandler) {
        mStartOnWifi = NetworkUtil.isWifi();
    }

    public SingleFileDownloader(String sourceUrl, File outputFile, int downloaderId, Handler progressHandler) {
        mStartOnWifi = NetworkUtil.isWifi();
        mUrl = sourceUrl;
        mFile = outputFile;
        mDownloaderId = downloaderId;
        mIsCancel = false;
        mIsForceStop = false;
        mProgressHandler = progressHandler;
        mRetried = 0;
    }

    public String getKey() {
        return mUrl;
    }

    /**
     * Clears only the cancel flag; a force-stopped downloader needs reset() before it can run
     * again.
     */
    public void download() {
        mStarted = true;
        mIsCancel = false;
        download(mFile, mUrl);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Used before every retry; dropping the task makes getProgress fall back to mLastProgress.
     */
    public void reset() {
        mIsCancel = false;
        mIsForceStop = false;
        mStarted = false;
        mDownloadTask = null;
    }

    /**
     * cancel(false) lets the read loop see mIsCancel at the next block; closing the streams from
     * here can make a blocked read throw, and that exception is swallowed because mIsCancel is
     * already set.
     */
    public void cancelDownload() {
        mIsCancel = true;
        if (mDownloadTask != null) {
            mDownloadTask.cancel(false);
            mDownloadTask.closeFiles();
        }
    }

    /**
     * cancel(true) may interrupt the worker, and onCancelled then reports FAILED instead of CANCEL
     * because mIsForceStop is set.
     */
    public void forceStop() {
        mIsForceStop = true;

        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
            mDownloadTask.closeFiles();
        }
    }

    /**
     * Plain string-prefix test of absolute paths against the storage root.
     */
    public boolean isSdcardAssociate() {
        DebugLog.logInfo(TAG, mFile.getAbsolutePath() + ":" + StorageUtil.getRootDir().getAbsolutePath());
        return mFile.getAbsolutePath().startsWith(StorageUtil.getRootDir().getAbsolutePath());
    }

    private void download(File file, String fileUrl) {
        // A download created on Wi-Fi fails at once if Wi-Fi is gone, as does any attempt without
        // network; in that case FAILED is sent and no task is made.
        if ((mStartOnWifi && !NetworkUtil.isWifi()) || !NetworkUtil.isNetworkAvailable()){
            mProgressHandler.sendMessage(Message.obtain(mProgressHandler, FAILED, Integer.valueOf(mDownloaderId)));
        } else {
            mProgressHandler.sendMessage(Message.obtain(mProgressHandler, START, Integer.valueOf(mDownloaderId)));
            mDownloadTask = new BackgroundDownloadTask();
            mDownloadTask.execute(file, fileUrl);
        }
    }

    /**
     * Reads the task's mProgress from the calling thread; it is -1 after a failure.
     */
    public int getProgress() {
        if (mDownloadTask == null) {
            return mLastProgress;
        }
        mLastProgress = mDownloadTask.mProgress;
        return mLastProgress;
    }

    /**
     * Takes (File target, String url) and returns null for success, cancel or nothing to do, or an
     * Exception for a failure; onPostExecute branches on that result.
     */
    class BackgroundDownloadTask extends CustomAsyncTask<Object, Integer, Object> {
        private File mTargetFile = null;
        private File mTempFile = null;
        private RandomAccessFile mRAF = null;
        private InputStream mIS = null;
        private BufferedInputStream mBIS = null;

        private int mLength = 0;
        private int mProgress = 0;
        private int mDownloadLen = 0;

        private URLConnection ucon = null;

        private BackgroundDownloadTask() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            long startSize = 0;
            mTargetFile = (File) params[0];
            File parentDir = mTargetFile.getParentFile();

            if (!parentDir.isDirectory())
                parentDir.mkdirs();

            // The downloader id in the name keeps two downloaders for the same target from sharing
            // partial data; the temp file also keys the DownloadManager metadata.
            mTempFile = new File(mTargetFile.getAbsolutePath() + "_" + mDownloaderId+ ".tmp");
            File eTagFile = mTempFile;
            File eTagParentDir = mTempFile.getParentFile();

            if (eTagParentDir.isDirectory())
                eTagParentDir.mkdirs();

            String fileUrl = (String) params[1];

            try {
                URL url;
                try {
                    // Open a URL Connection
                    url = new URL(fileUrl);

                    ucon = HMTHttpFilter.openConnection(url.openConnection());
                    // Identity encoding keeps content length and byte offsets in raw bytes, which
                    // the Range offset and the percentage both rely on.
                    ucon.setRequestProperty("Accept-Encoding", "identity");
                } catch (MalformedURLException e) {
                    DebugLog.logError(TAG, "OpenConnection Fail, error message : " + e.getMessage());
                    return e;
                } catch (IOException e) {
                    DebugLog.logError(TAG, "OpenConnection Fail, error message : " + e.getMessage());
                    return e;
                }

                // Get ETag and temp file size when exception.
                String eTag = DownloadManager.getInstance().getETag(eTagFile);
                int expectFileSize = DownloadManager.getInstance().getWholeFileSize(eTagFile);
                int tempFileSize = DownloadManager.getInstance().getPartFileSize(eTagFile);
                // if temporary file exists
                if (eTagFile.exists()) {
                    // if eTagFile exists but ETag not, than del eTagFile, download again.
                    if (eTag == null) {
                        eTagFile.delete();
                    } else {
                        // set download range
                        if (expectFileSize > tempFileSize) {
                            startSize = tempFileSize;
                            ucon.setRequestProperty("Range", "bytes=" + startSize + "-");
                        }
                    }
                    // del ETag information when part file miss.
                } else {
                     // Metadata without its part file is discarded.
                     if (eTag != null) {
                         DownloadManager.getInstance().removeETagFile(eTagFile);
                     }
                }

                // Open File to download
                try {
                    mIS = ucon.getInputStream();
                    // A server that ignores Range answers with something other than 206, so
                    // writing restarts at offset 0 of the temp file.
                    if (startSize > 0 && ucon instanceof HttpURLConnection
                            && ((HttpURLConnection) ucon).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        startSize = 0;
                    }
                } catch (Exception e) {
                    DebugLog.logError(TAG, "Get input stream from URL connection fail, error message : " + e.getMessage());
                    return e;
                }

                mLength = ucon.getContentLength();

                // An unknown length (-1) sets mIsCancel and returns null, so onPostExecute reports
                // CANCEL, not FAILED.
                if (mLength < 0) {
                    DebugLog.logError(TAG, "Server return a invalid stream");
                    mIsCancel = true;
                    return null;
                }

                // The last-modified time as a string is the version marker compared with the
                // stored ETag; it is "0" when the header is absent.
                String currentETag = String.valueOf(ucon.getLastModified());

                // Do not need download. File is last version.
                // eTagFile has exist before step first.
                // First check ETag, then check file size.
                // Check file size: eTagFile finished download but not useful.
                if (eTag != null && eTag.equals(currentETag) && expectFileSize == tempFileSize) {
                    // Include all files download complete.
                    return null;
                }

                if(mIsCancel || mIsForceStop){
                    return null;
                }

                // Have ETag but ETag not equal.
                if (eTag != null && !eTag.equals(currentETag)) {
                    // If Sync error then down again.
                    DownloadManager.getInstance().removeETagFile(eTagFile);
                    if (eTagFile.exists()) {
                        eTagFile.delete();
                    }
                    // reopen ucon.
                    try{
                        mIS.close();
                        // The new connection has no Range header, so the whole body is fetched.
                        ucon = HMTHttpFilter.openConnection(url.openConnection());
                        ucon.setRequestProperty("Accept-Encoding", "identity");
                        // Open File to download
                        mIS = ucon.getInputStream();
                        // Renew mLength
                        mLength = ucon.getContentLength();
                        // The new connection downloads from the beginning.
                        startSize = 0;
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return e;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return e;
                    }
                }

                // Check part file exists or not.
                if (!eTagFile.exists()) {
                    // A fresh part file gets metadata holding the current version marker and the
                    // content length as the whole size.
                    try {
                        eTagFile.createNewFile();
                        // Create ETagSetting
                        DownloadManager.getInstance().createETagFile(eTagFile, currentETag, mLength);
                    } catch (IOException e) {
                        DebugLog.logError("", "IOException, error message : " + e.getMessage());
                        return e;
                    }
                } else {
                    // Get whole file size from Etag file.
                    mLength = DownloadManager.getInstance().getWholeFileSize(eTagFile);
                }

                // Open mRAF for download bytes.
                try{
                    // In the else branch just above, mLength comes from the stored whole size
                    // because a 206 body length covers only the rest; resuming at 4000 of 10000
                    // gives content length 6000, but percentages need 10000.
                    mRAF = new RandomAccessFile(eTagFile, "rw");
                    // Seeking to startSize appends resumed bytes; at 0 the file is overwritten
                    // from its start.
                    mRAF.seek(startSize);
                } catch (FileNotFoundException e) {
                    DebugLog.logError("", "FileNotFoundException, error message : " + e.getMessage());
                    return e;
                } catch (IOException e) {
                    e.printStackTrace();
                    return e;
                }

                // Open stream
                mBIS = new BufferedInputStream(mIS);
                mDownloadLen = (int) startSize;
                int read;
                byte[] block = new byte[8 * 1024]; // default set to 8k
                try {
                    // Stops at end of stream or on cancel; each successful block clears mRetried.
                    while ((read = mBIS.read(block)) > 0 && !mIsCancel) {
                        mRetried = 0;
                        mRAF.write(block, 0, read);
                        mDownloadLen += read;

                        // Float division avoids integer truncation; 2500 of 10000 bytes gives
                        // (0.25 * 100) = 25.
                        int newProgress = (int) (((float) mDownloadLen / mLength) * MAX_PROGRESS);
                        // downloaded size large than one percent.
                        if ((newProgress > mProgress) && (newProgress <= MAX_PROGRESS) && !mIsCancel) {
                            publishProgress(newProgress, mDownloadLen, mLength);
                        }
                        mProgress = newProgress;
                    }
                    // Temp file download completely. Remove ETagFile not useful
                    if (mDownloadLen == mLength) {
                        DownloadManager.getInstance().removeETagFile(mTempFile);
                    } else if (!mIsCancel) {
                        return new IOException("Stream ended before the whole file was received");
                    }
                } catch (IOException e) {
                    // After a cancel, an IOException is expected from closeFiles and is swallowed,
                    // so the result is null.
                    if (!mIsCancel) {
                        DebugLog.logError("", "Write file to disk IOException, error message : " + e.getMessage());
                        return e;
                    }
                }
            } finally {
                // Runs on every return path, including the early ones.
                closeFiles();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // deal with stop event
            if (mIsCancel || mIsForceStop)
                return;
            // Values come from publishProgress as (percent, bytes so far, whole length) and map to
            // what, arg1 and arg2.
            int percentProgress = progress[0];
            int downloadLen = progress[1];
            int downloadEnd = progress[2];
            Message message = Message.obtain();
            message.what = percentProgress;
            message.arg1 = downloadLen;
            message.arg2 = downloadEnd;
            message.obj = mDownloaderId;

            mProgressHandler.sendMessage(message);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // force stop
            if (mIsForceStop) {
                // Force stop is reported as FAILED with progress -1; a plain cancel is reported as
                // CANCEL.
                mProgressHandler.sendMessage(Message.obtain(mProgressHandler, FAILED, Integer.valueOf(mDownloaderId)));
                mProgress = -1;
            }
            else {
                mProgressHandler.sendMessage(Message.obtain(mProgressHandler, CANCEL, Integer.valueOf(mDownloaderId)));
            }
            closeFiles();
        }

        /**
         * Each close has its own try so one failure does not skip the rest; it can run more than
         * once, from both the worker and the caller.
         */
        private void closeFiles() {
            try {
                if (mBIS != null) {
                    mBIS.close();
                }
            } catch (Exception e) {
                DebugLog.logError("", "Release Streams IOException, error message : " + e.getMessage());
            }

            try {
                if (mIS != null) {
                    mIS.close();
                }
            } catch (Exception e) {
                DebugLog.logError("", "Release Streams IOException, error message : " + e.getMessage());
            }

            try {
                if (mRAF != null) {
                    mRAF.close();
                }
            } catch (Exception e) {
                DebugLog.logError("", "Release Streams IOException, error message : " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                // Retrying resets the flags and after 3000 ms calls download() again, which
                // resumes from the part file; mRetried lives in the outer class and reset() leaves
                // it alone.
                if (needRetry(result)) {
                    reset();
                    AppContext2.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            download();
                        }
                    }, 3000);
                    mRetried++;
                } else {
                    // An exception message containing "ENOSPC" (no space left on device) is
                    // reported as NO_ENOUGH_SPACE instead of FAILED.
                    if (result != null && result instanceof Exception && ((Exception)result).getMessage() != null && ((Exception) result).getMessage().contains("ENOSPC")) {
                        mProgressHandler.sendMessage(Message.obtain(mProgressHandler, NO_ENOUGH_SPACE, Integer.valueOf(mDownloaderId)));
                    } else {
                        mProgressHandler.sendMessage(Message.obtain(mProgressHandler, FAILED, Integer.valueOf(mDownloaderId)));
                    }
                    mProgress = -1;
                }
            } else {
                if (mIsCancel || mIsForceStop)
                    mProgressHandler.sendMessage(Message.obtain(mProgressHandler, CANCEL, Integer.valueOf(mDownloaderId)));
                else {
                    // A null result with neither stop flag set means success, covering both a
                    // finished transfer and a part file already matching the server version.
                    mTempFile.renameTo(mTargetFile);
                    mProgressHandler.sendMessage(Message.obtain(mProgressHandler, SUCCESS, Integer.valueOf(mDownloaderId)));
                }
            }
            cancel(true);
        }

        /**
         * Never retries on ENOSPC; otherwise retries while under RETRY_COUNT and, for downloads
         * started on Wi-Fi, only while still on Wi-Fi.
         */
        private boolean needRetry(Object result) {
            if (result != null && result instanceof Exception && ((Exception)result).getMessage() != null && ((Exception) result).getMessage().contains("ENOSPC")) {
                return false;
            }
            return mRetried < RETRY_COUNT && (!mStartOnWifi || NetworkUtil.isWifi());
        }
    }
}
