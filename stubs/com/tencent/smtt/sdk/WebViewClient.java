// Stand-in for the X5 browser SDK (com.tencent.smtt): hands on to android.webkit.WebView.
// The platform calls the android.webkit methods; each hands on to the X5 method of the same name.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient extends android.webkit.WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return shouldOverrideUrlLoading((WebView) view, url);
    }

    @Override
    public final void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        onPageStarted((WebView) view, url, favicon);
    }

    @Override
    public final void onPageFinished(android.webkit.WebView view, String url) {
        onPageFinished((WebView) view, url);
    }

    @Override
    public final void onLoadResource(android.webkit.WebView view, String url) {
        onLoadResource((WebView) view, url);
    }

    @Override
    public final void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
        onReceivedError((WebView) view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
            android.net.http.SslError error) {
        onReceivedSslError((WebView) view, new SslErrorHandler(handler), new SslError(error));
    }

    @Override
    public final android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
        return shouldInterceptRequest((WebView) view, url);
    }

    @Override
    public final void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
        doUpdateVisitedHistory((WebView) view, url, isReload);
    }
}
