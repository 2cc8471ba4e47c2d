/*
 * Writes each new hour picker value into the owning FeedbackTimePicker's calendar through
 * Calendar.HOUR, the 12-hour field.
 */
package com.daltedex.smartdialer.feedback;

import com.daltedex.smartdialer.widget.NumberPicker;

import java.util.Calendar;

class HourChangeListener implements NumberPicker.OnValueChangeListener {

    final FeedbackTimePicker picker;
    HourChangeListener(FeedbackTimePicker owner) { picker = owner; }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            this.picker.calendar.set(Calendar.HOUR, newVal);
    }
}
