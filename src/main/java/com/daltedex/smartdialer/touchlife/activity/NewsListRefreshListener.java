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
        // Either direction asks for the next page; the list only ever grows.
        activity.loadFeeds();
    }
}
