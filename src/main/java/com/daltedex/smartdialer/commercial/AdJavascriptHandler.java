package com.daltedex.smartdialer.commercial;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

/**
 * What an ad page may ask of the app (window.DALTEDEX_AD_NATIVE): close the ad, tell that the
 * start-up ad is over, and read the extra information of the page showing it.
 */
public class AdJavascriptHandler {
    public static final String NAME = "DALTEDEX_AD_NATIVE";

    /** Closes the view that shows the ad. */
    public interface Closer {
        void closeAd();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Closer closer;
    private JSONObject extraInfo;

    public AdJavascriptHandler(Closer closer) {
        this.closer = closer;
    }

    void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    @JavascriptInterface
    public void close() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                closer.closeAd();
            }
        });
    }

    @JavascriptInterface
    public void adFinished() {
        mainHandler.post(new AdRefreshTask(this));
    }

    @JavascriptInterface
    public String getExtraInfo() {
        return extraInfo == null ? "{}" : extraInfo.toString();
    }
}
