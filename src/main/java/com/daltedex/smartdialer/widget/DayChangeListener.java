/*
 * Writes the day picker's new value into the DatePicker's shared calendar as the day of month,
 * then has the DatePicker refresh itself.
 */
package com.daltedex.smartdialer.widget;

import java.util.Calendar;

class DayChangeListener implements NumberPicker.OnValueChangeListener {
    
    final DatePicker datePicker;
    
    DayChangeListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
        datePicker.mCalendar.set(Calendar.DAY_OF_MONTH, i1);
        datePicker.updateDate();
    }

}
