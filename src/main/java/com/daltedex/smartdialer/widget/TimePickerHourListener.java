package com.daltedex.smartdialer.widget;

import java.util.Calendar;

/**
 * Keeps the picker's calendar hour equal to the hour wheel, read as an hour of the day.
 */
class TimePickerHourListener implements NumberPicker.OnValueChangeListener {

    final TimePicker owner;

    TimePickerHourListener(TimePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        owner.calendar.set(Calendar.HOUR_OF_DAY, owner.getHourOfDay());
    }
}
