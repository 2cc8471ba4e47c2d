/*
 * Click handler for the date picker's positive button. It writes the chosen date into the birthday
 * field as zero-padded yyyy-MM-dd, the format ItemClickHandler splits on "-", and closes the
 * picker.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;

import com.daltedex.smartdialer.widget.DatePickerWindow;
import com.daltedex.smartdialer.widget.EditPersonTextView;

import java.util.Locale;

class BirthdayPickListener implements View.OnClickListener {
    final ItemClickHandler parent;
    final DatePickerWindow picker;
    final EditPersonTextView textView;

    BirthdayPickListener(ItemClickHandler handler, DatePickerWindow datePicker, EditPersonTextView view) {
        parent = handler;
        picker = datePicker;
        textView = view;
    }

    @Override
    public void onClick(View paramView)
    {
        int year = picker.getYear();
        int month = picker.getMonth();
        int day = picker.getDay();

        String yearString = String.valueOf(year);
        String monthString;
        // month is zero-based
        if (month < 9)
        {
            // A zero-based month of 8 (September) becomes "09", while 9 falls to the else branch
            // and becomes "10".
            month = month + 1;
            monthString = String.format(Locale.US, "0%d", month);
        }
        else
        {
            monthString = String.valueOf(month + 1);
        }

        String dayString;
        if (day < 10)
        {
            // Day 5 becomes "05"; days from 10 up are used as they are.
            dayString = String.format(Locale.US, "0%d", day);
        }
        else
        {
            dayString = String.valueOf(day);
        }


        textView.setText(String.format(Locale.US, "%s-%s-%s", yearString, monthString, dayString));
        picker.dismiss();
    }
}
