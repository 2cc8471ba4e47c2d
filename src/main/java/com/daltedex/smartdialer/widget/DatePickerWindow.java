/*
 * Date picker shown as an overlay that is added straight to the WindowManager instead of through a
 * Dialog. The constructor inflates the picker layout into one WindowManagerLayout, installs the
 * cancel, content-click and Back-key listeners, and reuses that layout on every show.
 * show(calendar) loads the date and adds the layout full screen, and dismiss() removes it. Callers
 * read the chosen date through getYear, getMonth and getDay, which defer to the DatePicker.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.Calendar;

public class DatePickerWindow {
    
    private View contentView;
    private Context context;
    private WindowManager windowManager;
    private WindowManagerLayout layout;
    private TextView titleView;
    private DatePicker datePicker;

    /**
     * Package-private so DatePickerBackKeyListener can read it; dismiss() resets it to false.
     */
    boolean showing;

    public DatePickerWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layout = new WindowManagerLayout(this.context);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.dlg_date_picker, null);

        datePicker = (DatePicker) contentView.findViewById(R.id.date_picker);
        titleView = (TextView) contentView.findViewById(R.id.title);
        
        // This default cancel listener is replaced if setNegativeClickListener is called.
        contentView.findViewById(R.id.negativeBtn).setOnClickListener(new DatePickerCancelListener(this));
        contentView.findViewById(R.id.content).setOnClickListener(new DatePickerContentClickListener(this));

        layout.setOnKeyListener(new DatePickerBackKeyListener(this));
        layout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        // Removing a layout that is not attached throws; the catch logs the exception, and showing
        // is then left unchanged.
        try {
            windowManager.removeView(layout);
            showing = false;
        }catch (Exception e) {
            DebugLog.logException(e);
        }
    }
    
    public void show(Calendar calendar) {
        // Adding the layout while it is already attached throws; the catch logs the exception, so
        // a second show() does not crash.
        try {
            datePicker.setCalendar(calendar);
            // New params are built on every call: a translucent format so transparent parts of the
            // layout show what lies beneath, full width and height, and centred.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.TRANSLUCENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            windowManager.addView(layout, params);
        }catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public void setPositiveClickListener(View.OnClickListener onClickListener) {
        contentView.findViewById(R.id.positiveBtn).setOnClickListener(onClickListener);
    }

    public void setNegativeClickListener(View.OnClickListener onClickListener) {
        contentView.findViewById(R.id.negativeBtn).setOnClickListener(onClickListener);
    }

    public int getYear() {
        return this.datePicker.getYear();
    }

    public int getMonth() {
        return this.datePicker.getMonth();
    }

    public int getDay() {
        return this.datePicker.getDay();
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }
}
