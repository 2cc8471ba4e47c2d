/*
 * Shows the fragment's bottom bar when the user pulls down and hides it when the user pulls up.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.websearch.pulltofresh.PullActionListener;

class PullRefreshListener implements PullActionListener {

    final WebSearchFragment fragment;

    PullRefreshListener(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownRefresh() {
        fragment.bottomLayout.show();
    }

    @Override
    public void onPullUpLoadMore() {
        fragment.bottomLayout.hide();
    }
}
