/*
 * Runs on a background thread started by WebAdManager.refreshPackages and keeps an unexpired
 * CommercialWebPackage in cachedPackages for each type in webAdTypes. For each type it builds an
 * AdRequestInfo from fixed values and the current screen size. It requests a package from
 * CommercialDataManagerImpl when the cache has none or the cached one has expired, and stores any
 * non-null result. Clearing refreshing at the end lets the next refreshPackages call start a new
 * run.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class RefreshPackagesRunnable implements Runnable {
    final WebAdManager manager;

    RefreshPackagesRunnable(WebAdManager manager) {
        this.manager = manager;
    }

    public void run() {
        // Taken once before the loop, so every type's expiry is judged against the time this run
        // started.
        long curTs = System.currentTimeMillis();
        int[] adTypes = this.manager.webAdTypes;
        int count = adTypes.length;

        for(int index = 0; index < count; ++index) {
            int adType = adTypes[index];
            ConfigHolder.DeviceInfoSnapshot infoSnapshot = ConfigHolder.getDeviceInfo();
            AdRequestInfo.AdInfoBuilder adInfoBuilder = new AdRequestInfo.AdInfoBuilder();
            adInfoBuilder.setAdType(adType)
                    .setFormat("IMG")
                    .setDisplayMode("EMBEDDED")
                    .setContentType("HTML")
                    .setWidth(infoSnapshot.width)
                    .setHeight(infoSnapshot.height)
                    .setPageUrl("")
                    .setReferrer("")
                    .setOrigin("")
                    .setOffsetX(0)
                    .setDuration(0)
                    .setToken("")
                    .setFlag(1);
            // Type 39 is requested with showType 1 and every other type with showType 2.
            if(adType == 39) {
                adInfoBuilder.setShowType(1);
            } else {
                adInfoBuilder.setShowType(2);
            }

            CommercialWebPackage webPackage;
            if(this.manager.cachedPackages.containsKey(adType)) {
                webPackage = this.manager.cachedPackages.get(adType);
                DebugLog.logError("webads", "" + adType + " etime = " + webPackage.etime + " curTs = " + System.currentTimeMillis());
                // A package whose etime is below the start time is fetched again. If that request
                // returns null, the expired package stays cached and is retried on the next run.
                if(webPackage.etime < curTs) {
                    webPackage = CommercialDataManagerImpl.getInstance().requestWebPackage(adInfoBuilder.build(), (AdCallbacks.AdReadyCallback)null, (String)null);
                    if(webPackage != null) {
                        this.manager.cachedPackages.put(adType, webPackage);
                    }
                }
            } else {
                DebugLog.logError("webads", "" + adType);
                webPackage = CommercialDataManagerImpl.getInstance().requestWebPackage(adInfoBuilder.build(), (AdCallbacks.AdReadyCallback)null, (String)null);
                if(webPackage != null) {
                    this.manager.cachedPackages.put(adType, webPackage);
                }
            }
        }

        this.manager.refreshing = false;
    }
}
