package com.daltedex.smartdialer.commercial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of an ad page: JavaScript on, the ad handler (AdJavascriptHandler) installed, and
 * hidden (telling the host through WebViewHiddenCallBack) when the page closes the ad.
 */
public class CommercialWebView extends WebView implements AdJavascriptHandler.Closer {

    /** Hears that the ad view was hidden. */
    public interface WebViewHiddenCallBack {
        void onWebViewHidden();
    }

    final AdJavascriptHandler handler = new AdJavascriptHandler(this);
    private WebViewHiddenCallBack hiddenCallBack;

    public CommercialWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CommercialWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(handler, AdJavascriptHandler.NAME);
    }

    public void setWebViewHiddenCallBack(WebViewHiddenCallBack callBack) {
        this.hiddenCallBack = callBack;
    }

    @Override
    public void closeAd() {
        setVisibility(GONE);
        if (hiddenCallBack != null) {
            hiddenCallBack.onWebViewHidden();
        }
    }
}
