/*
 * Sends one show report on a background thread for WebAdManager.reportShowAsync, doing the same
 * work as WebAdManager.reportShowSync.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.tools.SspStatReporter;

import org.json.JSONObject;

class SendShowRunnable implements Runnable {
    final WebAdManager manager;
    final int adType;
    final String path;
    final String query;

    SendShowRunnable(WebAdManager manager, int adType, String path, String query) {
        this.manager = manager;
        this.adType = adType;
        this.path = path;
        this.query = query;
    }

    public void run() {
        String result = SspStatReporter.getInstance().fetchPrefetchStat(this.adType, this.path, this.query);
        SendShowCommercialResponse response = null;
        if(result != null) {
            try {
                JSONObject json = new JSONObject(result);
                // Missing message or success keys, or malformed JSON, throw here and leave
                // response null.
                response = new SendShowCommercialResponse(json.getString("message"), json.getBoolean("success"));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // A null reply, an unparsable reply or success false all count as failure. Each queues a
        // PendingWebAd under the key path plus query, replacing any earlier entry with that key.
        if(response == null || response != null && !response.success) {
            this.manager.pendingAds.put(this.path + this.query, this.manager.new PendingWebAd(this.adType, this.path, this.query));
        }

    }
}
