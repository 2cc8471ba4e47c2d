/*
 * Downloads a URL to a file on an AsyncTask worker thread and reports the outcome to a
 * DownloadListener2 on the UI thread. doInBackground calls fetchToFile, which opens a GET
 * connection and, on HTTP 200, hands the response body to copyStreamToFile. The task then yields
 * the file's absolute path if the file exists, or null. onPostExecute turns a null or empty result
 * into onDownloadFailed and a path into onDownloadComplete. The static isDownloading flag is
 * shared by every instance: it is set to false when a fetch starts and back to true when a
 * listener is told the outcome.
 */
package com.daltedex.smartdialer.inappmessage;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadTask extends AsyncTask<Void, Void, String> {

    private File targetFile;
    private String sourceUrl;
    private DownloadListener2 listener;
    /**
     * Shared by all instances. It is false while a fetch is under way here, and true before the
     * first run and after a listener has been told the outcome.
     */
    public static boolean isDownloading = true;

    public interface DownloadListener2 {
        void onDownloadFailed();
        void onDownloadComplete(String result);
    }

    public ApkDownloadTask(File targetFile, String sourceUrl, DownloadListener2 listener){
        this.targetFile = targetFile;
        this.sourceUrl = sourceUrl;
        this.listener = listener;
    }

    /**
     * Returns null when the file or URL is missing, when fetchToFile throws, or when no file
     * exists afterwards. Otherwise it returns the target's absolute path.
     */
    protected String doInBackground(Void... paramV) {
        if(targetFile != null && !TextUtils.isEmpty(sourceUrl)){
            try {
                isDownloading = false;
                fetchToFile(sourceUrl,targetFile);
            } catch (Exception e){
                e.printStackTrace();
                return null;
            }
            // A non-200 response writes nothing, so the outcome rests on whether the file is
            // present, not on the response code.
            if(targetFile.exists())
                return targetFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * AsyncTask calls this instead of onPostExecute once the task is cancelled, so the listener
     * still hears of the failure. The flag is reset only when a listener exists.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(listener != null){
            listener.onDownloadFailed();
            isDownloading = true;
        }
    }

    /**
     * Runs on the UI thread with the value doInBackground returned. A null or empty value means
     * failure.
     */
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(listener != null){
            isDownloading = true;
            if(TextUtils.isEmpty(result)){
                listener.onDownloadFailed();
            }else{
                listener.onDownloadComplete(result);
            }
        }
    }

    /**
     * Any exception from parsing the URL, connecting or reading propagates to doInBackground,
     * which reports failure. The stream and the connection are released in finally whether or not
     * the copy ran.
     */
    public void fetchToFile(String strURL, File targetFile)
            throws Exception {
        URL url = new URL(strURL);
        HttpURLConnection conn = (HttpURLConnection) HMTHttpFilter.openConnection(url.openConnection());
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        try {
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                copyStreamToFile(inStream, targetFile);
            }
        } finally {
            inStream.close();
            conn.disconnect();
        }
    }

    /**
     * Copies in 512-byte chunks and flushes after each write. On EOFException or any other
     * IOException the partly written file is deleted. On FileNotFoundException, raised when the
     * output cannot be opened, the error is only printed. No error is rethrown, so the caller can
     * judge success only by whether the file remains.
     */
    public void copyStreamToFile(InputStream in, File outFile) {
        FileOutputStream out = null;
        BufferedOutputStream bis = null;
        InputStream input = in;

        try {
            out = new FileOutputStream(outFile);
            bis = new BufferedOutputStream(out);
            byte[] buffer = new byte[512];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bis.write(buffer, 0, len);
                bis.flush();
            }
        } catch (EOFException localEOFException) {
            // premature end of stream: discard the partial file
            outFile.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            outFile.delete();
        } finally {
            // Closing the buffered stream also closes out, so the later close on out has no effect
            // under the Closeable contract. input is the caller's stream, and fetchToFile closes
            // it again afterwards.
            if (bis != null)
                try {
                    bis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            if (input != null)
                try {
                    input.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
        }
    }
}
