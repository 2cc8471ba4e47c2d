package com.daltedex.smartdialer.touchlife.activity;

import android.app.Activity;
import android.view.View;

/**
 * The back button of the news pages: it does what the back key does on that page.
 */
class NewsBackClickListener implements View.OnClickListener {
    final Activity activity;

    NewsBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
