package com.daltedex.smartdialer.touchlife.activity;

/**
 * On the UI thread: the news could not be loaded; with nothing shown yet, the error view takes
 * the list's place.
 */
class FeedLoadFailedRunnable implements Runnable {
    final FindNewsListActivity.FeedLoadCallback callback;

    FeedLoadFailedRunnable(FindNewsListActivity.FeedLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FindNewsListActivity activity = callback.activity;
        activity.newsRequested = false;
        activity.refreshListView.onRefreshComplete();
        if (activity.adapter.getCount() == 0) {
            activity.showErrorView();
        }
    }
}
