package com.daltedex.smartdialer.assist;

import android.net.Uri;
import android.os.AsyncTask;

import com.daltedex.smartdialer.websearch.WebSearchJavascriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs a page's search request in the background: the search URL is fetched with the keyword,
 * type and source as query parameters, and the answer's body goes back to the page's callback,
 * or the error when the request fails.
 */
class SearchTask extends AsyncTask<Void, Void, String> {

    private static final int TIMEOUT = 15000;

    final WebSearchJavascriptInterface.JsCallback callback;
    final String url;
    final String keyword;
    final int type;
    final String source;
    private String error;

    SearchTask(WebSearchJavascriptInterface.JsCallback callback, String url, String keyword, int type, String source) {
        this.callback = callback;
        this.url = url;
        this.keyword = keyword;
        this.type = type;
        this.source = source;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (keyword != null) {
                builder.appendQueryParameter("keyword", keyword);
            }
            builder.appendQueryParameter("type", String.valueOf(type));
            if (source != null) {
                builder.appendQueryParameter("source", source);
            }
            connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                error = "http " + code;
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException | RuntimeException e) {
            error = String.valueOf(e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String body) {
        if (callback == null) {
            return;
        }
        if (body != null) {
            callback.invokeCallbackWithData(body);
        } else {
            callback.invokeCallbackWithError(error);
        }
    }
}
