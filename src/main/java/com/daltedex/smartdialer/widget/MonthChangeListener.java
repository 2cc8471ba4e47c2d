/*
 * Applies the month picker's value to the DatePicker calendar, clamping the day to the new month's
 * length.
 */
package com.daltedex.smartdialer.widget;

import java.util.Calendar;

class MonthChangeListener implements NumberPicker.OnValueChangeListener {
    
    final DatePicker datePicker;

    MonthChangeListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
        int day = datePicker.mCalendar.get(Calendar.DAY_OF_MONTH);
        // The day is set to 1 before the month changes so the date cannot roll into the next
        // month; for example, Jan 31 moved to February becomes Feb 28 or 29.
        datePicker.mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        datePicker.mCalendar.set(Calendar.MONTH, i1);
        datePicker.mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, datePicker.mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        datePicker.updateDate();
    }
}
