package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.websearch.pulltofresh.PullToRefreshBase;

class WebSearchRefreshListener implements PullToRefreshBase.OnRefreshListener<WebSearchWebView> {
    final WebSearchFragment fragment;

    WebSearchRefreshListener(WebSearchFragment fragment) {
        this.fragment = fragment;
    }
}
