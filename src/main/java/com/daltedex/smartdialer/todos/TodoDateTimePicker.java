package com.daltedex.smartdialer.todos;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.widget.TimePicker;

import java.util.Calendar;

/**
 * A dialog to pick a todo's alarm: a date and a time of day, with a confirm and a cancel
 * button. Confirm runs the given listener, which reads the picked values; cancel closes it.
 */
public class TodoDateTimePicker extends Dialog {

    private final TodoDatePicker datePicker;
    private final TimePicker timePicker;

    public TodoDateTimePicker(Context context) {
        super(context, R.style.dlg_standard_theme);
        setContentView(R.layout.todo_date_time_picker);
        datePicker = (TodoDatePicker) findViewById(R.id.date_picker);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24Hour(true);
        findViewById(R.id.negativeBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        findViewById(R.id.positiveBtn).setOnClickListener(listener);
    }

    /** Opens the dialog at the given date and time. */
    public void show(Calendar calendar) {
        datePicker.setCalendar(calendar);
        timePicker.setCalendar(calendar);
        show();
    }

    public int getYear() {
        return datePicker.getYear();
    }

    /** The month as Calendar counts it, 0 for January. */
    public int getMonth() {
        return datePicker.getMonth();
    }

    public int getDay() {
        return datePicker.getDay();
    }

    public int getHour() {
        return timePicker.getHourOfDay();
    }

    public int getMinute() {
        return timePicker.getMinute();
    }
}
