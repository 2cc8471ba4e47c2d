/*
 * Back-button listener for the detail screen; every click is forwarded to the activity's
 * onBackPressed, which decides where to go.
 */
package com.daltedex.smartdialer.publicnumber.controller;

import android.view.View;

class DetailBackClickListener implements View.OnClickListener {
    final FuWuHaoDetailActivity activity;

    DetailBackClickListener(FuWuHaoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
