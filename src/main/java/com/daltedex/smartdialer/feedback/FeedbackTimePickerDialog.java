/*
 * Shows a time picker as a full-screen translucent overlay added straight to the WindowManager
 * rather than as a platform dialog. The constructor inflates the layout once and wires the cancel,
 * back-key and content click handlers. show seeds the picker with a Calendar and attaches the
 * overlay, and dismiss detaches it. The package-visible isShowing flag tells the back-key handler
 * whether dismissing applies. Callers read the chosen time through getHour and getMinute.
 */
package com.daltedex.smartdialer.feedback;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.common.R;

import java.util.Calendar;

public class FeedbackTimePickerDialog  {

	private Context context;
	private WindowManager windowManager;
	private WindowManagerLayout layout;
	private View rootView;
	private FeedbackTimePicker timePicker;
	/**
	 * Changes only after addView or removeView succeeds, so a call that throws leaves it as it
	 * was.
	 */
	boolean isShowing;
	private TextView titleView;
	
	public FeedbackTimePickerDialog(Context context) {
		this.context = context;
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		layout = new WindowManagerLayout(this.context);
		rootView = LayoutInflater.from(this.context).inflate(R.layout.dlg_feedback_time_picker, null);
		timePicker = (FeedbackTimePicker)rootView.findViewById(R.id.time_picker);
		titleView = (TextView)rootView.findViewById(R.id.title);
		rootView.findViewById(R.id.negativeBtn).setOnClickListener(new CancelClickListener(this));
		rootView.findViewById(R.id.content).setOnClickListener(new EmptyClickListener(this));
		layout.setOnKeyListener(new BackKeyListener(this));
		layout.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void dismiss() {
		try {
			windowManager.removeView(layout);
			isShowing = false;
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	public void show(Calendar calendar) {
		try {
			timePicker.setCalendar(calendar);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.format = PixelFormat.TRANSLUCENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.CENTER;
			windowManager.addView(layout, params);
			isShowing = true;
	    } catch (Exception e) {
	        DebugLog.logException(e);
	    }
	}
	
	public void setPositiveListener(View.OnClickListener onClick) {
		rootView.findViewById(R.id.positiveBtn).setOnClickListener(onClick);
	}
	
	/**
	 * Replaces the cancel listener set in the constructor, so a listener passed here must dismiss
	 * the dialog itself if that is wanted.
	 */
	public void setNegativeListener(View.OnClickListener onClick) {
		rootView.findViewById(R.id.negativeBtn).setOnClickListener(onClick);
	}
	
	public int getHour() {
		return timePicker.getHour();
	}
	
	public int getMinute() {
		return timePicker.getMinute();
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public FeedbackTimePicker getTimePicker() {
		return timePicker;
	}
}
