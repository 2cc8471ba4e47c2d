/*
 * Runs on its own thread from WebAdManager.clearCompletedUrls. It removes from pendingUrls each
 * URL whose request through HttpHelper now returns 200, and leaves the others for a later pass.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.touchlife.http.HttpHelper;

import java.net.HttpURLConnection;
import java.util.Iterator;

class ClearUrlRunnable implements Runnable {
    final WebAdManager manager;

    ClearUrlRunnable(WebAdManager manager) {
        this.manager = manager;
    }

    public void run() {
        try {
            Iterator iterator = this.manager.pendingUrls.iterator();

            while(iterator.hasNext()) {
                String url = (String)iterator.next();
                if(HttpHelper.getResponseCode(url, false) == HttpURLConnection.HTTP_OK && this.manager.pendingUrls.contains(url)) {
                    iterator.remove();
                }
            }
        } catch (Exception exception) {
            // Any exception ends the pass; URLs not yet checked stay in the list until the next
            // call.
            exception.printStackTrace();
        }

    }
}
