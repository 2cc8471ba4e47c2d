// Stand-in for the GDT ad SDK (com.qq.e.ads): an ad service, not rebuilt. No ad server is reached, so every request finds no ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;

import java.util.List;

public class NativeAD {
    /** The error code of a request that found no ad. */
    static final int NO_AD = 501;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, int errorCode);
    }

    private final NativeAdListener listener;
    private BrowserType browserType;
    private DownAPPConfirmPolicy downAppConfirmPolicy;

    public NativeAD(Context context, String appId, String placementId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void setBrowserType(BrowserType browserType) {
        this.browserType = browserType;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        this.downAppConfirmPolicy = policy;
    }

    /** Reports later on the main thread, as an answer from the network would come, that no ad was found. */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_AD);
            }
        });
    }
}
