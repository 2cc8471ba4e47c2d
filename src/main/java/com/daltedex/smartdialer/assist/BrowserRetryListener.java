/*
 * Retries a failed load. It hides the error view, reloads the stored target URL, and sets webShown
 * to false and pendingFlag to true.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

class BrowserRetryListener implements View.OnClickListener {

    final BrowserActivity activity;

    BrowserRetryListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.errorView.setVisibility(View.GONE);
        // With no stored target URL the error view is still hidden, but nothing loads.
        if (activity.targetUrl != null)
            activity.webView.loadUrl(activity.targetUrl);
        activity.webShown = false;
        activity.pendingFlag = true;
    }

}
