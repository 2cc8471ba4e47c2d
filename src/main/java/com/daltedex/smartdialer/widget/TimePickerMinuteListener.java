package com.daltedex.smartdialer.widget;

import java.util.Calendar;

/**
 * Keeps the picker's calendar minute equal to the minute wheel; getMinute reads it from there.
 */
class TimePickerMinuteListener implements NumberPicker.OnValueChangeListener {

    final TimePicker owner;

    TimePickerMinuteListener(TimePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        owner.calendar.set(Calendar.MINUTE, newVal);
    }
}
