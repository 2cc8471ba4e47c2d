/*
 * Reloads the page the web view currently shows when a refresh starts. It makes the web view
 * visible again and records its URL as the activity's target.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.smartdialer.widget.RefreshButton;

class BrowserRefreshListener implements RefreshButton.OnRefreshStartListener {

    final BrowserActivity activity;

    BrowserRefreshListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshStart() {
        if (activity.webView != null) {
            activity.webView.setVisibility(View.VISIBLE);
            activity.targetUrl = activity.webView.getUrl();
            // When getUrl returns null nothing is reloaded, but targetUrl has still been
            // overwritten with null.
            if (activity.targetUrl != null)
                activity.webView.loadUrl(activity.targetUrl);
        }
    }

}
