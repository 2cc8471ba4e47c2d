package com.daltedex.smartdialer.touchlife.activity;

class FindNewsRefreshRunnable implements Runnable {

    final FindNewsListActivity activity;

    FindNewsRefreshRunnable(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing while listView is null; otherwise it stamps the first-screen load start,
        // which the load callback reports once, before loading news.
        if (activity.listView != null) {
            activity.reportStartTime = System.currentTimeMillis();
            activity.loadFeeds();
        }
    }
}
