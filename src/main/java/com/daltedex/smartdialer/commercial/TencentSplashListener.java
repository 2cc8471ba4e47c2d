/*
 * Receives splash ad events from the Tencent SDK for one SplashAdLoader, in the same way as
 * BaiduSplashListener. When no ad is available, the loader tries its next platform. A presented ad
 * notifies the callback and sends cached statistics, and a click is reported with platform id 101.
 */
package com.daltedex.smartdialer.commercial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.smartdialer.diagnose.DiagnoseHelper;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.common.R;
import com.qq.e.ads.splash.SplashADListener;

class TencentSplashListener implements SplashADListener {
    final SplashAdLoader loader;
    final Activity activity;
    final ViewGroup container;

    TencentSplashListener(SplashAdLoader loader, Activity activity, ViewGroup container) {
        this.loader = loader;
        this.activity = activity;
        this.container = container;
    }

    public void onADDismissed() {
    }

    public void onNoAD(int errorCode) {
        // Calling show again advances the loader past Tencent to the next platform or to the local
        // ad.
        this.loader.show(this.activity, this.container);
        DiagnoseHelper.putValue("", DiagnoseHelper.Keys.AD_STATE + "", AppContext2.getContext().getString(R.string.diagnose_ad_state_failed));
    }

    public void onADPresent() {
        if(this.loader.listener != null) {
            this.loader.listener.onPlatformAdPresent();
        }

        try {
            // Hides the second child of the container's first child once the ad is shown. A layout
            // not shaped this way throws, and the catch keeps the stat reporting below running.
            ViewGroup splashView = (ViewGroup)this.container.getChildAt(0);
            splashView.getChildAt(1).setVisibility(View.GONE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        int expid = this.loader.config != null?this.loader.config.expid:0;
        SspStatReporter.getInstance().sendCachedFailStat(101, this.loader.adSlotId, 1);
        // As with Baidu, platform 0 gets a fail stat when the house ad is not allowed for the slot
        // or is not ready.
        if(!SplashAdLoader.isPlatformAllowed(this.loader.adSlotId, 1) || !CommercialDataManagerImpl.getInstance().isAdReady(this.loader.adSlotId)) {
            SspStatReporter.getInstance().sendCachedFailStat(0, this.loader.adSlotId, 1);
        }

        SspStatReporter.getInstance().sendCachedDetailStat(101, this.loader.adSlotId, 1, expid, "", "");
        DiagnoseHelper.putValue("", DiagnoseHelper.Keys.AD_STATE + "", AppContext2.getContext().getString(R.string.diagnose_ad_state_successful));
    }

    public void onADClicked() {
        if(this.loader.listener != null) {
            this.loader.listener.onAdClicked(this.loader.adSlotId, 101);
        }

    }
}
