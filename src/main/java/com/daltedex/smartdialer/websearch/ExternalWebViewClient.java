package com.daltedex.smartdialer.websearch;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class ExternalWebViewClient extends WebViewClient {

    final ExternalLinkWebViewActivity activity;

    ExternalWebViewClient(ExternalLinkWebViewActivity outer) {
        this.activity = outer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = false;
        // Example: "tel:123" becomes "123" and is dialed on the UI thread; a bare "tel:" is
        // consumed without dialing.
        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            url = url.substring("tel:".length());
            if (!TextUtils.isEmpty(url))
                activity.runOnUiThread(new DialPhoneTask(ExternalWebViewClient.this, url));
            handled = true;
        } else if (!TextUtils.isEmpty(url) && url.startsWith("intent://")) {
            handled = true;
        } else {
            handled = !TextUtils.isEmpty(url) && activity.handleCustomScheme(url);
        }

        return handled;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The recorded URL lets onPageFinished show the error state instead of a title when the
        // same URL finishes.
        activity.pendingUrl = failingUrl;
        activity.statsHelper.setErrorCode(errorCode);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        activity.pendingUrl = view.getUrl();
        activity.statsHelper.setErrorCode(error.getPrimaryError());
        // The load is cancelled on every SSL error, after the current URL and the primary error
        // code are recorded.
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.statsHelper.onLoadStart(url);
        activity.exitTag = url;
        activity.targetState = 0;
        activity.handler.sendEmptyMessageDelayed(0, 0L);
        // Paired with cancelTimeout in onPageFinished.
        activity.startTimeout();
        // Network images stay blocked during the load and are unblocked again in onPageFinished.
        view.getSettings().setBlockNetworkImage(true);

        if (activity.refreshButton.getVisibility() == View.VISIBLE) {
            activity.setRefreshStopVisible(true);
        }

        activity.hideProgressBar();
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        boolean islink = false;
        activity.exitTag = url;
        activity.cancelTimeout();
        // A finish for the URL that just failed, or for any data URL, counts as an error page: the
        // title is cleared and targetState becomes 1.
        if (activity.pendingUrl != null && activity.pendingUrl.equals(url))
            islink = true;
        if (url.startsWith("data") && !islink) {
            DebugLog.logInfo("WebViewClient", "android 4.4.3 hardcode to forbid this case");
            islink = true;
        }
        if (islink) {
            activity.setTitleText("");
            activity.targetState = 1;
            activity.handler.sendEmptyMessage(0);
        } else {
            activity.statsHelper.onLoadFinished(url, activity.navigatedBack, false);
            activity.setTitleText(activity.receivedTitle);
            activity.targetState = 2;
            // After a back navigation the handler message goes out at once; otherwise it is
            // delayed by 200 ms.
            if (!activity.navigatedBack)
                activity.handler.sendEmptyMessageDelayed(0, 200L);
            else
                activity.handler.sendEmptyMessageDelayed(0, 0L);
            activity.navigatedBack = false;
            // Reset, so the next load starts with no back-navigation or failure marker.
            activity.pendingUrl = null;
        }
        view.getSettings().setBlockNetworkImage(false);

        if (activity.stopButton.getVisibility() == View.VISIBLE) {
            activity.setRefreshStopVisible(false);
        }
        activity.startUrlLoad();
        super.onPageFinished(view, url);
    }
}
