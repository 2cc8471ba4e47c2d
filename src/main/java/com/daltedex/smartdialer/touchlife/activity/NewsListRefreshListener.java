package com.daltedex.smartdialer.touchlife.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NewsListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final FindNewsListActivity activity;

    NewsListRefreshListener(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // When n() is true loadedCount resets and refreshType is "2"; otherwise refreshType is "1"
        // and the count is kept.
        if (activity.listView.n()) {
            activity.loadedCount = 0;
            activity.refreshType = "2";
            activity.loadNews();
        } else {
            activity.refreshType = "1";
            activity.loadNews();
        }
    }
}
