/*
 * Keeps the owning FeedbackTimePicker's calendar minute in step with its minute picker, which is
 * the value getMinute later returns.
 */
package com.daltedex.smartdialer.feedback;

import com.daltedex.smartdialer.widget.NumberPicker;

import java.util.Calendar;

class MinuteChangeListener implements NumberPicker.OnValueChangeListener {

    final FeedbackTimePicker picker;

    MinuteChangeListener(FeedbackTimePicker owner) {
        picker = owner;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        this.picker.calendar.set(Calendar.MINUTE, newVal);
    }
}
