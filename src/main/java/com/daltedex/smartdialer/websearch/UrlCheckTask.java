/*
 * AsyncTask that calls ImageUtil.downloadImage with url and data off the main thread, then sends
 * message 1 on success or 2 on failure to the controller's uiHandler.
 */
package com.daltedex.smartdialer.websearch;

import android.os.AsyncTask;

import com.daltedex.smartdialer.utils.ImageUtil;

/**
 * Runs the download in the background and reports the outcome to the controller's handler.
 */
class UrlCheckTask extends AsyncTask<Void, Void, Boolean> {

    final WebSearchController fragment;
    final String url;
    final String data;

    UrlCheckTask(WebSearchController fragment, String url, String data) {
        this.fragment = fragment;
        this.url = url;
        this.data = data;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return queryValidity(params);
    }

    /**
     * The download result is passed through unchanged as the task's result.
     */
    protected Boolean queryValidity(Void... params) {
        return ImageUtil.downloadImage(url, data);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    /**
     * Runs on the main thread via onPostExecute. The result is unboxed, so a null from
     * downloadImage would throw NullPointerException.
     */
    protected void handleResult(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            fragment.uiHandler.sendEmptyMessage(1);
        } else {
            fragment.uiHandler.sendEmptyMessage(2);
        }
    }

}
