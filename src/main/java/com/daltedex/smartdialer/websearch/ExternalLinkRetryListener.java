/*
 * Retry button listener that reloads exitTag, the URL the WebView last started or finished.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class ExternalLinkRetryListener implements View.OnClickListener {

    final ExternalLinkWebViewActivity activity;

    ExternalLinkRetryListener(ExternalLinkWebViewActivity outer) {
        this.activity = outer;
    }

    @Override
    public void onClick(View v) {
        // Clearing pendingUrl keeps onPageFinished from treating the reloaded URL as the failed
        // one.
        activity.pendingUrl = null;
        activity.setRefreshStopVisible(true);
        activity.webView.loadUrl(activity.exitTag);
    }
}
