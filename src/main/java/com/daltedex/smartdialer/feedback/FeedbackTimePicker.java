/*
 * Compound time picker built from hour and minute number pickers plus an am/pm switcher, backed by
 * one Calendar. The constructor inflates the layout, reads the system 12/24-hour setting and seeds
 * the pickers from the calendar's current time. Value listeners write picker changes back into the
 * calendar, and a switcher click toggles isAm together with the calendar's AM_PM field. The
 * readers use different sources: getHour and getHourOfDay read the hour picker, while getMinute
 * reads the calendar.
 */
package com.daltedex.smartdialer.feedback;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;

import com.daltedex.smartdialer.widget.NumberPicker;
import com.daltedex.common.R;

import java.util.Calendar;

public class FeedbackTimePicker extends FrameLayout implements View.OnClickListener {

    private Context context;

    /**
     * Package-visible so HourChangeListener and MinuteChangeListener can write picker changes into
     * it.
     */
    Calendar calendar;

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private TextSwitcher amPmSwitcher;

    /**
     * Taken from the system format at construction; setIs24Hour only stores the flag, so new hour
     * ranges appear after the next updatePickers run, such as through setCalendar.
     */
    boolean is24Hour;
    boolean isAm = true;

    public FeedbackTimePicker(Context context) {
        this(context, null);
    }

    public FeedbackTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        calendar = Calendar.getInstance();

        ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.feedback_time_picker, this, true);

        hourPicker = (NumberPicker) findViewById(R.id.time_hours);
        minutePicker = (NumberPicker) findViewById(R.id.time_minutes);
        amPmSwitcher = (TextSwitcher) findViewById(R.id.time_switcher);

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

        is24Hour = DateFormat.is24HourFormat(context);

        amPmSwitcher.setOnClickListener(this);
        minutePicker.setOnValueChangedListener(new MinuteChangeListener(this));
        hourPicker.setOnValueChangedListener(new HourChangeListener(this));

        updatePickers();
    }

    /**
     * Interval 15 gives a range of 0 to 45 (60 minus 15); wrapping is forced so the wheel cycles
     * past 45 back to 0.
     */
    public void setMinuteInterval(int interval) {
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(60 - interval);
        minutePicker.setInterval(interval);
        minutePicker.setForceWrapSelectorWheel(true);
    }

    /**
     * Copies the calendar into the pickers. 24-hour mode uses 0-23 and hides the switcher. 12-hour
     * mode uses 1-12 and maps Calendar.HOUR 0 to 12, so 00:30 shows 12 am; it also sets isAm and
     * the label from AM_PM.
     */
    private void updatePickers() {
        System.out.println(calendar.getTime());
        if (is24Hour) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            amPmSwitcher.setVisibility(GONE);
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            hourPicker.setValue(calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR));
            if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
                isAm = false;
                amPmSwitcher.setText("pm");
            } else {
                isAm = true;
                amPmSwitcher.setText("am");
            }
            amPmSwitcher.setVisibility(VISIBLE);
        }
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    /**
     * Joins the raw picker ints, so hour 9 and minute 5 give 9:5, with am or pm appended in
     * 12-hour mode.
     */
    public String getTime() {
        return is24Hour
                ? hourPicker.getValue() + ":" + minutePicker.getValue()
                : hourPicker.getValue() + ":" + minutePicker.getValue() + " " + (isAm ? "am" : "pm");
    }

    /**
     * In 12-hour mode the modulo maps 12 to 0 before the pm offset: 12 am gives 0, 12 pm gives 12
     * and 3 pm gives 15.
     */
    public int getHourOfDay() {
        if (is24Hour)
            return hourPicker.getValue();
        else
            return hourPicker.getValue() % 12 + (isAm ? 0 : 12);
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    /**
     * Read from the calendar, which updatePickers seeds and MinuteChangeListener updates on each
     * minute picker change.
     */
    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Only hour-of-day and minute are copied from the argument; the date fields of the internal
     * calendar stay as they were.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        this.calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        updatePickers();
    }

    /**
     * Switcher click: flips isAm and mirrors it into the calendar's AM_PM field and the label,
     * leaving the hour picker value as it is.
     */
    @Override
    public void onClick(View v) {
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
