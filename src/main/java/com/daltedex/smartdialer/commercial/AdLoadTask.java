/*
 * Loads one web ad for the request's ad type and caches it on the owning manager. It clears any
 * earlier cached ad and pending request for that type first, then checks feature switches, fetches
 * the package through the owner's package factory, turns it into metadata, and saves its HTML
 * locally. Extra resources are then checked or downloaded through one shared
 * ResourceDownloadCallback, which counts down once per resource. The task finishes with diagnostic
 * entries, cached failure stats and, for type 39, a reward query.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.FeatureConfig;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.diagnose.DiagnoseHelper;
import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

class AdLoadTask implements Runnable {

    final CommercialDataManagerImpl owner;
    final AdRequestInfo request;
    final AdCallbacks.AdReadyCallback callback;

    AdLoadTask(CommercialDataManagerImpl owner, AdRequestInfo request, AdCallbacks.AdReadyCallback callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run(){
        final int adType = request.adType;

        // Clearing happens before the feature checks, so a disabled feature still removes the
        // stale ad and pending request for this type, and adCountLimit is reset on every run.
        owner.localAds.remove(adType);
        owner.pendingRequests.remove(adType);
        owner.adCountLimit = 0;

        // Any value other than "show_ad" stops the load here, and nothing is cached.
        if (!FeatureConfig.getInstance().getValue("smartdialer_ad").equals("show_ad")) {
            return;
        }
        else if (adType == 39) {
            // Stored status 2 always blocks type 39, and status 0 defers to the "normal_phone_ad"
            // switch. Any other status lets the load continue whatever that switch says.
            int status = PrefUtil.getNormalPhoneAdValue();
            if (status == 2 ||
                    (status == 0 && !FeatureConfig.getInstance().getValue("normal_phone_ad").equals("show_ad"))) {
                return;
            }
        }

        // The request is registered as pending before the network fetch. The early returns below
        // leave it registered, because only the next run for this type removes it.
        owner.pendingRequests.put(adType, request);
        CommercialWebPackage cwp = owner.packageFactory.fetchPackage(request);
        CommercialWebMetaData metaData = owner.createAdMetaData(adType, cwp, request.secret);

        // A null result records the detail-null diagnostic under the key adDetail plus the ad
        // type, and nothing is cached for this type.
        if (metaData == null) {
            DiagnoseHelper.putValue(
                    "",
                    DiagnoseHelper.AdDiagnoseLabels.adDetail + "" + adType,
                    AppContext2.getContext().getString(R.string.diagnose_ad_detail_null));
            return;
        }

        // The HTML is written under metaData.path. If the write fails, the ad is not put in
        // localAds, so no metadata ever points at a missing page.
        boolean success = owner.resourceStore.saveResource(metaData.adType, metaData.path, metaData.html);
        if (!success) {
            DiagnoseHelper.putValue(
                    "",
                    DiagnoseHelper.AdDiagnoseLabels.adDetail + "" + adType,
                    AppContext2.getContext().getString(R.string.diagnose_ad_detail_save_html_failed));
            return;
        }

        // The metadata is cached before its resources finish downloading. Readiness is reported
        // later through the download callback, not by this put.
        owner.localAds.put(adType, metaData);

        DebugLog.logError("webads", metaData.name + "" + metaData.adType + " metaData = " + metaData);

        // One callback object is shared by every resource. Up-to-date resources count it down at
        // once, and the others count it down through the download callbacks.
        if (metaData.resources != null) {
            CommercialDataManagerImpl.ResourceDownloadCallback c = new CommercialDataManagerImpl.ResourceDownloadCallback(metaData, callback);
            for (CommercialWebPackage.Resource resource : metaData.resources) {
                if (!owner.resourceStore.isResourceUpToDate(adType, resource.localPath, resource.version)) {
                    owner.resourceStore.downloadResource(adType, resource.localPath, resource.targetUrl, resource.version, c);
                } else {
                    c.countDownResource();
                }
            }
        }

        // The placement lookup uses the ad type itself as the key. The cached failure stats go out
        // twice, first with argument 1 and then with 0, and only for type 1 when that key is
        // present.
        if (adType == 1
                && metaData.hasPlacement(adType)) {
            SspStatReporter.getInstance().sendCachedFailStat(
                    1,
                    adType,
                    request.showType);
            SspStatReporter.getInstance().sendCachedFailStat(
                    0,
                    adType,
                    request.showType);
        }

        // This runs even when resources were downloaded, so a package without a placement for its
        // own type still gets the "empty" diagnostic.
        if (!metaData.hasPlacement(adType)) {
            DiagnoseHelper.putValue(
                    "",
                    DiagnoseHelper.AdDiagnoseLabels.adDetail + "" + adType,
                    AppContext2.getContext().getString(R.string.diagnose_ad_detail_empty));
        }

        if (adType == 39) {
            owner.queryReward();
        }
    }

}
