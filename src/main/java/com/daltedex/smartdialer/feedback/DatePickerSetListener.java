/*
 * Confirms a date choice from the report screen's date picker: it closes the picker, writes the
 * date as month-day into the report's date view, sets dateChosen and re-evaluates whether submit
 * is allowed.
 */
package com.daltedex.smartdialer.feedback;

import android.view.View;

import com.daltedex.common.R;

import java.util.Locale;

class DatePickerSetListener implements View.OnClickListener {
    final FeedbackReport report;
    DatePickerSetListener(FeedbackReport owner) {
        report = owner;
    }
    @Override
    public void onClick(View view) {
        report.datePicker.dismiss();
        // getMonth is treated as zero-based, so a returned 2 becomes 3, and day 15 then shows as
        // 3-15.
        int month = report.datePicker.getMonth() + 1;
        report.callingDateView.setText(String.format(Locale.US, "%1$d-%2$d", month, report.datePicker.getDay()));
        report.callingDateView.setTextColor(report.getResources().getColor(R.color.grey_850));
        report.dateChosen = true;
        report.updateSubmitState();
    }
}
