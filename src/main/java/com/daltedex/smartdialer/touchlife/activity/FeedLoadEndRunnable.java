package com.daltedex.smartdialer.touchlife.activity;

/**
 * On the UI thread: there is no more news for now; the pull ends.
 */
class FeedLoadEndRunnable implements Runnable {
    final FindNewsListActivity.FeedLoadCallback callback;

    FeedLoadEndRunnable(FindNewsListActivity.FeedLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FindNewsListActivity activity = callback.activity;
        activity.newsRequested = false;
        activity.refreshListView.onRefreshComplete();
    }
}
