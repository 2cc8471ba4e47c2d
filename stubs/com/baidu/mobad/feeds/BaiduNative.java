// Stand-in for the Baidu ad SDK (com.baidu.mobad*): an ad service, not rebuilt. No ad server is reached, so every request fails.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {
    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(NativeErrorCode code);
    }

    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String placementId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    /** Reports the failure later on the main thread, as an answer from the network would come. */
    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            }
        });
    }
}
