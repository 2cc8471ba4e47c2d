/*
 * Finishes the hosting activity on any click, with no statistics reported.
 */
package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.view.View;

class FinishClickListener
        implements android.view.View.OnClickListener {

    public void onClick(View view) {
        activity.finish();
    }

    final FeedsRedPacketDialog owner;
    Activity activity;

    FinishClickListener(FeedsRedPacketDialog feedsredpacketdialog, Activity activity) {
        super();
        this.owner = feedsredpacketdialog;
        this.activity = activity;
    }
}
