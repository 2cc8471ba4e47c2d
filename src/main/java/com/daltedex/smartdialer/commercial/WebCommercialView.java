package com.daltedex.smartdialer.commercial;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The ad shown during an outgoing call: the local ad page (a path from the commercial data
 * manager) in a CommercialWebView that fills this view; videos start once the page is loaded.
 */
public class WebCommercialView extends FrameLayout {
    final CommercialWebView webView;

    public WebCommercialView(Context context) {
        this(context, null);
    }

    public WebCommercialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new CommercialWebView(context);
        webView.setWebViewClient(new WebCommercialViewClient(this));
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setWebViewHiddenCallBack(CommercialWebView.WebViewHiddenCallBack callBack) {
        webView.setWebViewHiddenCallBack(callBack);
    }

    /** Shows the page at path (a local file or a URL), or html itself when it is given. */
    public void loadHtml(String path, String html) {
        setVisibility(VISIBLE);
        webView.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(path)) {
            webView.loadUrl(path.startsWith("/") ? "file://" + path : path);
        }
    }

    public void hide() {
        setVisibility(GONE);
        webView.closeAd();
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }
}
