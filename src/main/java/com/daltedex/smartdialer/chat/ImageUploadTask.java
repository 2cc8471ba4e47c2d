package com.daltedex.smartdialer.chat;

import android.os.AsyncTask;

import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one picture reply: the file at picPath is PUT to url as a PNG. The callback hears of the
 * result, under the reply's index.
 */
class ImageUploadTask extends AsyncTask<Void, Void, Boolean> {
    private final Long index;
    private final String picPath;
    private final String url;
    private final String name;
    private final UploadCallback callback;
    private volatile HttpURLConnection connection;

    ImageUploadTask(Long index, String picPath, String url, String name, UploadCallback callback) {
        this.index = index;
        this.picPath = picPath;
        this.url = url;
        this.name = name;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "image/png");
            in = new FileInputStream(picPath);
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (isCancelled()) {
                    return false;
                }
                out.write(buffer, 0, read);
            }
            out.close();
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            DebugLog.logException(e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        if (callback == null) {
            return;
        }
        if (succeeded) {
            callback.onUploadSucceeded(index, url, picPath);
        } else {
            callback.onUploadFailed(index);
        }
    }

    /**
     * Stops the upload when the screen goes away; the callback is not told.
     */
    void cleanUpTask() {
        DebugLog.logInfo("ImageUploadTask", "cancel upload " + name);
        cancel(true);
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }
}
