/*
 * Refresh-button hook that makes the current web view visible and reloads it by loading its own
 * current URL. With no current web view, the refresh start is ignored.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

import com.daltedex.smartdialer.widget.RefreshButton;

class WebViewRefreshListener implements RefreshButton.OnRefreshStartListener {
    final WebSearchController fragment;

    WebViewRefreshListener(WebSearchController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshStart() {
        WebSearchWebView currentView = fragment.getCurrentWebView();
        if (currentView != null) {
            currentView.setVisibility(View.VISIBLE);
            currentView.loadUrl(currentView.getUrl());
        }
    }
}
