package com.daltedex.smartdialer.touchlife.activity;

import com.daltedex.smartdialer.touchlife.element.FeedItem;

import java.util.ArrayList;

/**
 * On the UI thread: a page of news arrived; it joins the list, which shows again, and the next
 * page may be asked for.
 */
class FeedLoadSuccessRunnable implements Runnable {
    final FindNewsListActivity.FeedLoadCallback callback;
    final ArrayList<FeedItem> feedItems;

    FeedLoadSuccessRunnable(FindNewsListActivity.FeedLoadCallback callback, ArrayList<FeedItem> feedItems) {
        this.callback = callback;
        this.feedItems = feedItems;
    }

    @Override
    public void run() {
        FindNewsListActivity activity = callback.activity;
        activity.newsRequested = false;
        activity.lastLoadTime = System.currentTimeMillis();
        activity.refreshListView.onRefreshComplete();
        activity.adapter.appendItems(feedItems);
        activity.adapter.notifyDataSetChanged();
        activity.showListView();
    }
}
