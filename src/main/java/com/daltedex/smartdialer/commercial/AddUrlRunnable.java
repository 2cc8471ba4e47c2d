/*
 * Runs on its own thread from WebAdManager.addPendingUrl. It requests the URL through HttpHelper
 * and adds it to the manager's pendingUrls only when the response code is not 200 and the URL is
 * not already listed.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.touchlife.http.HttpHelper;

import java.net.HttpURLConnection;

class AddUrlRunnable implements Runnable {
    final WebAdManager manager;
    final String url;

    AddUrlRunnable(WebAdManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    public void run() {
        if(HttpHelper.getResponseCode(this.url, false) != HttpURLConnection.HTTP_OK && !this.manager.pendingUrls.contains(this.url)) {
            this.manager.pendingUrls.add(this.url);
        }

    }
}
