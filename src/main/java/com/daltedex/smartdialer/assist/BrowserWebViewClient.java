package com.daltedex.smartdialer.assist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The browser's page events: the refresh button spins while a page loads, a failed load shows
 * the error view, and phone, SMS and mail links open their apps.
 */
class BrowserWebViewClient extends WebViewClient {

    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:")
                || url.startsWith("mailto:"))) {
            try {
                activity.startActivity(new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW,
                        Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.refreshButton.startSpinning();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.refreshButton.stopSpinning();
        if (activity.errorView.getVisibility() != View.VISIBLE) {
            activity.webShown = true;
            if (activity.enableRefreshTitle && !TextUtils.isEmpty(view.getTitle())) {
                activity.titleView.setText(view.getTitle());
            }
        }
        activity.pendingFlag = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.webShown = false;
        view.setVisibility(View.GONE);
        activity.errorView.setVisibility(View.VISIBLE);
    }
}
