/*
 * Skip button handler: records a skip_click conversion for the activity's experiment through
 * SixpackManager, then finishes the activity, which cancels the skip timer.
 */
package com.daltedex.smartdialer.startup;

import android.view.View;

import com.daltedex.smartdialer.abtest.SixpackManager;

class SkipButtonClickListener implements View.OnClickListener {
    final StartupCommercialActivity activity;

    SkipButtonClickListener(StartupCommercialActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        SixpackManager.getInstance().convert(activity.sixpackClient, "skip_click");
        activity.finish();
    }
}
