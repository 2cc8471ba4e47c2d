/*
 * Receives splash ad events from the Baidu SDK for one SplashAdLoader. When an ad is presented, it
 * notifies the loader's callback and sends cached statistics. When loading fails, it calls the
 * loader's show again so the next platform in the loader's list is tried.
 */
package com.daltedex.smartdialer.commercial;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.SplashAdListener;
import com.daltedex.smartdialer.diagnose.DiagnoseHelper;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.common.R;

class BaiduSplashListener implements SplashAdListener {
    final SplashAdLoader loader;
    final Activity activity;
    final ViewGroup container;

    BaiduSplashListener(SplashAdLoader loader, Activity activity, ViewGroup container) {
        this.loader = loader;
        this.activity = activity;
        this.container = container;
    }

    public void onAdDismissed() {
    }

    public void onAdPresent() {
        if(this.loader.listener != null) {
            this.loader.listener.onPlatformAdPresent();
            this.loader.listener.onAdShown(this.loader.adSlotId, 100);
        }

        // The experiment id comes from the loader's control server data and is 0 when no data was
        // found for the slot.
        int expid = this.loader.config != null?this.loader.config.expid:0;
        SspStatReporter.getInstance().sendCachedFailStat(100, this.loader.adSlotId, 1);
        // An extra fail stat for platform 0 is sent when the house ad (platform 1) is not allowed
        // for this slot or is not ready.
        if(!SplashAdLoader.isPlatformAllowed(this.loader.adSlotId, 1) || !CommercialDataManagerImpl.getInstance().isAdReady(this.loader.adSlotId)) {
            SspStatReporter.getInstance().sendCachedFailStat(0, this.loader.adSlotId, 1);
        }

        SspStatReporter.getInstance().sendCachedDetailStat(100, this.loader.adSlotId, 1, expid, "", "");
        DiagnoseHelper.putValue("", DiagnoseHelper.Keys.AD_STATE + "", AppContext2.getContext().getString(R.string.diagnose_ad_state_successful));
    }

    public void onAdFailed(String reason) {
        // Re-entering show advances the loader's index, so a Baidu failure falls through to the
        // next platform or finally to the local ad.
        this.loader.show(this.activity, this.container);
        DiagnoseHelper.putValue("", DiagnoseHelper.Keys.AD_STATE + "", AppContext2.getContext().getString(R.string.diagnose_ad_state_failed));
    }

    public void onAdClick() {
    }
}
