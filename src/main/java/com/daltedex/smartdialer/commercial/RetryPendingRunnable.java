/*
 * Runs on its own thread from WebAdManager.retryPendingAds and resends each pending show report
 * that has a positive retryCount, through reportShowSync.
 */
package com.daltedex.smartdialer.commercial;

import java.util.Iterator;

class RetryPendingRunnable implements Runnable {
    final WebAdManager manager;

    RetryPendingRunnable(WebAdManager manager) {
        this.manager = manager;
    }

    public void run() {
        try {
            Iterator iterator = this.manager.pendingAds.values().iterator();

            while(iterator.hasNext()) {
                WebAdManager.PendingWebAd pendingAd = (WebAdManager.PendingWebAd)iterator.next();
                if(pendingAd.retryCount > 0) {
                    // The entry is removed before resending because reportShowSync stores a new
                    // one under the same path-plus-query key if the report fails again. The
                    // ConcurrentHashMap iterator tolerates these changes during the loop.
                    this.manager.pendingAds.remove(pendingAd.path + pendingAd.query);
                    this.manager.reportShowSync(pendingAd.adType, pendingAd.path, pendingAd.query, 0);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
