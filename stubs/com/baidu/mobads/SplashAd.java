// Stand-in for the Baidu ad SDK (com.baidu.mobad*): an ad service, not rebuilt. No ad server is reached, so every request fails.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    /** Reports the failure later on the main thread, as an answer from the network would come. */
    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String placementId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad service");
            }
        });
    }
}
