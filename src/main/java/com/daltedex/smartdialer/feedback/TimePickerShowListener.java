/*
 * Negative-button handler for the report's time picker; it only dismisses the dialog, leaving
 * timeChosen and the time view untouched.
 */
package com.daltedex.smartdialer.feedback;

import android.view.View;

class TimePickerShowListener implements View.OnClickListener {
    final FeedbackReport report;

    TimePickerShowListener(FeedbackReport owner) {
        report = owner;
    }

    @Override
    public void onClick(View view) {
        report.timePicker.dismiss();
    }
}
