/*
 * Writes the year picker's new value into the DatePicker calendar and refreshes it; unlike the
 * month listener, this does not clamp the day.
 */
package com.daltedex.smartdialer.widget;

import java.util.Calendar;

class YearChangeListener implements NumberPicker.OnValueChangeListener {
    
    final DatePicker datePicker;

    YearChangeListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i2) {
        datePicker.mCalendar.set(Calendar.YEAR, i2);
        datePicker.updateDate();
    }

}
