// Stand-in for the GDT ad SDK (com.qq.e.ads): an ad service, not rebuilt. No ad server is reached, so every request finds no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAD {
    /** The error code of a request that found no ad. */
    static final int NO_AD = 501;

    /** Reports later on the main thread, as an answer from the network would come, that no ad was found. */
    public SplashAD(Activity activity, ViewGroup container, String appId, String placementId, final SplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_AD);
            }
        });
    }
}
