/*
 * Negative-button handler for the report's date picker; it only dismisses the picker, leaving the
 * date view and dateChosen unchanged.
 */
package com.daltedex.smartdialer.feedback;

import android.view.View;

class DatePickerShowListener implements View.OnClickListener {
    final FeedbackReport report;
    DatePickerShowListener(FeedbackReport owner) {
        report = owner;
    }
    @Override
    public void onClick(View view) {
        report.datePicker.dismiss();
    }
}
