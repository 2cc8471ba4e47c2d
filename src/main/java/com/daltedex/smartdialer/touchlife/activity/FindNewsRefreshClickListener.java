package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

class FindNewsRefreshClickListener implements View.OnClickListener {

    final FindNewsListActivity activity;

    FindNewsRefreshClickListener(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Retry from the error view: show the list again, then reload news.
        activity.showListView();
        activity.loadFeeds();
    }
}
