/*
 * Tracks page loads for the WebSearchPanel and reports the outcome through its handler.
 * onPageStarted stores the URL in homeUrl and starts the panel's timeout. onReceivedError stores
 * the failing URL in searchUrl. onPageFinished cancels the timeout and sends message 1 (error) or
 * 0 (page shown). Network images are held back from page start until finish.
 */
package com.daltedex.smartdialer.widget;

import android.graphics.Bitmap;
import android.os.Message;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class PageWebViewClient extends WebViewClient {
    final WebSearchPanel owner;

    PageWebViewClient(WebSearchPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = super.shouldOverrideUrlLoading(view, url);
        return handled;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.owner.homeUrl = url;
        this.owner.scheduleTimeout();
        view.getSettings().setBlockNetworkImage(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        boolean failed = this.owner.searchUrl != null && this.owner.searchUrl.equals(url) ? true : false;
        // Any URL starting with "data" is treated as a failure as well.
        if(url.startsWith("data") && !failed) {
            DebugLog.logInfo("WebViewClient", "android 4.4.3 hardcode to forbid this case");
            failed = true;
        }
        this.owner.cancelTimeout();
        view.getSettings().setBlockNetworkImage(false);
        if(failed) {
            this.owner.handler.sendMessage(Message.obtain(this.owner.handler, 1));
        }
        else {
            // On success the recorded failure is cleared, so a later load of the same URL is not
            // marked failed.
            this.owner.searchUrl = null;
            this.owner.handler.sendMessage(Message.obtain(this.owner.handler, 0));
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.owner.searchUrl = failingUrl;
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
