/*
 * On pull-to-refresh, reloads the fragment's web view if there is one and ends the refresh gesture
 * at once, so the indicator does not wait for the page load.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.websearch.pulltofresh.PullToRefreshBase;

class WebSearchRefreshListener implements PullToRefreshBase.OnRefreshListener<WebSearchWebView> {
    final WebSearchFragment fragment;

    WebSearchRefreshListener(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebSearchWebView> refreshView) {
        if (fragment.webView != null) {
            fragment.webView.reload();
        }
        refreshView.onRefreshComplete();
    }
}
