package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

/**
 * The title bar's back button closes the category page.
 */
class HeaderBackClickListener implements View.OnClickListener {
    final IndexMainChildActivity activity;

    HeaderBackClickListener(IndexMainChildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
