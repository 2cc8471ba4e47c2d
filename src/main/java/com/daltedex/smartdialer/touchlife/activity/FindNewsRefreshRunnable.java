package com.daltedex.smartdialer.touchlife.activity;

class FindNewsRefreshRunnable implements Runnable {

    final FindNewsListActivity activity;

    FindNewsRefreshRunnable(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing while listView is null; otherwise it stamps lastRefreshTime before loading
        // news.
        if (activity.listView != null) {
            activity.listView.k();
            activity.lastRefreshTime = System.currentTimeMillis();
            activity.loadNews();
        }
    }
}
