/*
 * Receives downloaded commercial data from a request started by StartupCommercialManager and
 * routes it either to the manager's listener or into the manager's cache.
 */
package com.daltedex.smartdialer.startup;

import com.daltedex.smartdialer.voip.disconnect.CommercialData;
import com.daltedex.smartdialer.voip.disconnect.CommercialResourceManager;

class CommercialRequestCallback implements CommercialResourceManager.ResourceDownloadListener {
    final StartupCommercialManager manager;

    CommercialRequestCallback(StartupCommercialManager startupCommercialManager) {
        manager = startupCommercialManager;
    }

    @Override
    public void onResourceReady(CommercialData data) {
        // Only data with tu 26 is taken, and only the first such result after requestCommercial
        // resets requesting to false. Later results are ignored until the next request.
        if (data != null && 26 == data.tu && !manager.requesting) {
            manager.requesting = true;
            if (data != null && data.ads != null && data.ads.length > 0 && data.ads[0] != null) {
                if (manager.listener != null) {
                    manager.listener.onCommercialData(data);
                } else {
                    manager.cacheData(data);
                }
            }
        }
    }
}
