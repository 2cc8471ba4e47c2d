/*
 * Reads the year, month and day from the date picker window, then dismisses the window and passes
 * the three values to the contact detail screen that owns the action listener.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.widget.DatePickerWindow;

class BirthdayPickListener implements android.view.View.OnClickListener
{

    final DetailActionClickListener owner;
    final DatePickerWindow picker;

    BirthdayPickListener(DetailActionClickListener detailactionclicklistener, DatePickerWindow datepickerwindow)
    {
        owner = detailactionclicklistener;
        picker = datepickerwindow;
    }

    @Override
    public void onClick(View view)
    {
        int i = picker.getYear();
        int j = picker.getMonth();
        int k = picker.getDay();
        picker.dismiss();
        owner.owner.updateBirthdayDate(i, j, k);
    }
}
