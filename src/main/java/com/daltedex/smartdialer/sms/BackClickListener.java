/*
 * Closes the report-spam screen by finishing the activity it was built with when the back button
 * is tapped.
 */
package com.daltedex.smartdialer.sms;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final ReportSpamActivity activity;

    BackClickListener(ReportSpamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
