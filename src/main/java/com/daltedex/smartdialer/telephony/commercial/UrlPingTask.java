/*
 * Runnable that fetches one URL through TouchLifeApi; CommercialAdManager runs it on a new thread
 * for impression and click pings.
 */
package com.daltedex.smartdialer.telephony.commercial;

import com.daltedex.smartdialer.touchlife.TouchLifeApi;

class UrlPingTask implements Runnable {
    final CommercialAdManager owner;
    final String url;

    UrlPingTask(CommercialAdManager owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        TouchLifeApi.fetch(url);
    }
}
