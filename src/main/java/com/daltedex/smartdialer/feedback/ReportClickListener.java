/*
 * Single click handler for the report form, dispatched by view id. Back finishes the activity, and
 * the date and time containers open their pickers seeded with a fresh GregorianCalendar.
 * Calling-type and network containers go to selectContainer with their group's list, so selection
 * stays exclusive per group. The submit button is handed to handleFormSubmit.
 */
package com.daltedex.smartdialer.feedback;

import android.view.View;
import android.view.ViewGroup;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.util.GregorianCalendar;

class ReportClickListener implements View.OnClickListener {
    final FeedbackReport report;

    ReportClickListener(FeedbackReport owner) {
        report = owner;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.funcbar_back:
                report.finish();
                break;
            case R.id.calling_date_container:
                report.datePicker.show(new GregorianCalendar());
                DebugLog.logDebug(FeedbackReport.class.getSimpleName(), "calling date click");
                break;
            case R.id.calling_time_container:
                report.timePicker.show(new GregorianCalendar());
                DebugLog.logDebug(FeedbackReport.class.getSimpleName(), "calling time click");
                break;
            case R.id.calling_type_direct_container:
            case R.id.calling_type_callback_container:
                // The cast to ViewGroup relies on these ids belonging to the containers registered
                // in initViews.
                report.selectContainer(report.callingTypeContainers, (ViewGroup) view);
                break;
            case R.id.network_2G_container:
            case R.id.network_3G_container:
            case R.id.network_4G_container:
            case R.id.network_WIFI_container:
                DebugLog.logDebug(FeedbackReport.class.getSimpleName(), "container clicked");
                report.selectContainer(report.networkContainers, (ViewGroup) view);
                break;
            case R.id.feedback_submit:
                report.handleFormSubmit(view);
                break;
        }
    }
}
