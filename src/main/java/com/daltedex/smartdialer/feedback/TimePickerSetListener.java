/*
 * Confirm handler for the report's time picker: it writes the picked time into the time view, sets
 * timeChosen and re-checks the submit state.
 */
package com.daltedex.smartdialer.feedback;

import android.view.View;

import com.daltedex.common.R;

import java.util.Locale;

class TimePickerSetListener implements View.OnClickListener {
    final FeedbackReport report;

    TimePickerSetListener(FeedbackReport owner) {
        report = owner;
    }

    @Override
    public void onClick(View view) {
        report.timePicker.dismiss();
        int minute = report.timePicker.getMinute();
        // Pads single-digit minutes, so hour 9 and minute 5 display as 9:05; the hour itself is
        // not padded.
        String minuteString = minute >= 10 ? "" + minute : "0" + minute;
        report.callingTimeView.setText(String.format(Locale.US, "%d:%s", report.timePicker.getHour(), minuteString));
        report.callingTimeView.setTextColor(report.getResources().getColor(R.color.grey_850));
        report.timeChosen = true;
        report.updateSubmitState();
    }
}
