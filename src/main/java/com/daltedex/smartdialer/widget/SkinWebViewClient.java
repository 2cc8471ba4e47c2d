/*
 * Keeps navigation inside OnlineSkinView and links its progress bar and error panel to page
 * events.
 */
package com.daltedex.smartdialer.widget;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.hmt.analytics.HMTWebViewClient;

class SkinWebViewClient extends HMTWebViewClient {
    final OnlineSkinView owner;

    SkinWebViewClient(OnlineSkinView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Each link goes through owner.loadUrl, which records currentUrl and hides the error
        // panel. Returning true stops the web view from also loading it itself.
        this.owner.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.owner.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.owner.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Any load error switches to the error panel; the base handler is not called.
        this.owner.showError();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Pages with certificate errors are cancelled instead of shown.
        handler.cancel();
    }
}
