package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

/**
 * A tap on the news list's title bar scrolls the list back to its top.
 */
class FuncBarClickListener implements View.OnClickListener {
    final FindNewsListActivity activity;

    FuncBarClickListener(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.scrollToTop();
    }
}
