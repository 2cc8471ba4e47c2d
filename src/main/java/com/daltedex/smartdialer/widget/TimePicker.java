/*
 * Edits an hour and a minute with two NumberPickers and, in 12-hour mode, an am/pm TextSwitcher
 * that toggles on click. A Calendar holds the current time: the constructor starts it at now, and
 * setCalendar copies another calendar's hour and minute into it. updateDisplay pushes the calendar
 * into the pickers and chooses the 0 to 23 or 1 to 12 hour range from is24Hour. Value changes go
 * to listener objects that hold this picker. The getters read the pickers and the am/pm flag,
 * except getMinute, which reads the calendar.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;

import com.daltedex.common.R;

import java.util.Calendar;

public class TimePicker extends FrameLayout implements View.OnClickListener {
    private NumberPicker hourPicker, minutePicker;

    private TextSwitcher amPmSwitcher;

    boolean is24Hour;

    Calendar calendar;

    boolean isAm = true;

    private Context context;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        calendar = Calendar.getInstance();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.time_picker, this, true);

        hourPicker = (NumberPicker) findViewById(R.id.time_hours);
        minutePicker = (NumberPicker) findViewById(R.id.time_minutes);
        amPmSwitcher = (TextSwitcher) findViewById(R.id.time_switcher);

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);

        minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

        // Starts from the system setting; setIs24Hour changes the flag, but the pickers only
        // follow on the next updateDisplay, for example through setCalendar.
        is24Hour = DateFormat.is24HourFormat(context);

        amPmSwitcher.setOnClickListener(this);

        minutePicker.setOnValueChangedListener(new TimePickerMinuteListener(this));

        hourPicker.setOnValueChangedListener(new TimePickerHourListener(this));

        updateDisplay();

    }

    public void setMinuteInterval(int interval) {
        minutePicker.setMinValue(0);
        // With an interval of 15 the picker's top value is 45, the last step before the hour
        // wraps.
        minutePicker.setMaxValue(60 - interval);
        minutePicker.setInterval(interval);
        minutePicker.setForceWrapSelectorWheel(true);
    }

    private void updateDisplay() {
        System.out.println(calendar.getTime());
        if (is24Hour) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            amPmSwitcher.setVisibility(View.GONE);
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            // Calendar.HOUR gives 0 for noon and midnight, which a 12-hour clock shows as 12.
            hourPicker.setValue(calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR));
            if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
                isAm = false;
                amPmSwitcher.setText("pm");
            } else {
                isAm = true;
                amPmSwitcher.setText("am");
            }
            amPmSwitcher.setVisibility(View.VISIBLE);
        }
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    public String getTime() {
        // Values are joined without zero padding, so 9 hours and 5 minutes in pm mode give "9:5
        // pm".
        return is24Hour ? hourPicker.getValue() + ":" + minutePicker.getValue() : hourPicker.getValue() + ":" + minutePicker.getValue()
                + " " + (isAm ? "am" : "pm");
    }

    /**
     * get 24 hour
     * from 0 to 23
     */
    public int getHourOfDay() {
        // In 12-hour mode pm adds 12, for example 3 pm gives 15, and 12 am gives 0.
        return is24Hour ? hourPicker.getValue() : hourPicker.getValue() % 12 + (isAm ? 0 : 12);
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        // Reads the stored calendar, not the minute picker.
        return calendar.get(Calendar.MINUTE);
    }

    public void setCalendar(Calendar calendar) {
        // Only the hour of day and the minute are copied; the date fields of the stored calendar
        // stay as they were.
        this.calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        this.calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        updateDisplay();
    }

    @Override
    public void onClick(View v) {
        // Flips am/pm in both the calendar and the label; the hour picker's value stays the same.
        isAm = !isAm;
        if (isAm) {
            calendar.set(Calendar.AM_PM, Calendar.AM);
            amPmSwitcher.setText("am");
        } else {
            calendar.set(Calendar.AM_PM, Calendar.PM);
            amPmSwitcher.setText("pm");
        }
    }

    public void setHourAlign(Paint.Align align) {
        hourPicker.setTextAlign(align);
    }

    public void setMinuteAlign(Paint.Align align) {
        minutePicker.setTextAlign(align);
    }
}
