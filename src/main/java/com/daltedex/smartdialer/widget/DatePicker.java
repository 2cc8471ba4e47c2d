/*
 * Combines three NumberPicker views from the date_picker layout into a day, month and year
 * selector backed by a Calendar. The constructor fixes the month and year ranges, attaches a
 * change listener that holds this view to each picker, then calls updateDate. updateDate sizes the
 * day range to the calendar's month and labels each day. getDay, getMonth and getYear read
 * mCalendar, while getDate reads the pickers.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.daltedex.common.R;

import java.util.Calendar;

public class DatePicker extends FrameLayout {
	
	protected NumberPicker mDayPicker;
	protected NumberPicker mMonthPicker;
	protected NumberPicker mYearPicker;
	
	protected String[] mDayDisplay;
	protected String[] mMonthDisplay;
	
	protected Context mContext;
	
	/**
	 * Holds the selected date. setCalendar copies into it, and updateDate pushes it to the
	 * pickers.
	 */
	public Calendar mCalendar;
	
	public DatePicker(Context context) {
		this(context, null);
	}
	
	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCalendar = Calendar.getInstance();
		initMonthDisplay();
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.date_picker, this, true);
		
		mDayPicker = (NumberPicker) findViewById(R.id.date_day);
		mMonthPicker = (NumberPicker) findViewById(R.id.date_month);
		mYearPicker = (NumberPicker) findViewById(R.id.date_year);
		
		mDayPicker.setMinValue(1);
		mDayPicker.setMaxValue(31);
		mDayPicker.setValue(20);
		mDayPicker.setFormatter(NumberPicker.DEFAULT_FORMATTER);
		
		// Month values run from 0 to 11 to match Calendar.MONTH and the order of the month labels.
		mMonthPicker.setMinValue(0);
		mMonthPicker.setMaxValue(11);
		mMonthPicker.setDisplayedValues(mMonthDisplay);
		mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));
		
		// Years are limited to 1900 through 2100 before the current year is set.
		mYearPicker.setMinValue(1900);
		mYearPicker.setMaxValue(2100);
		mYearPicker.setValue(mCalendar.get(Calendar.YEAR));
		
		mMonthPicker.setOnValueChangedListener(new MonthChangeListener(this));
		mDayPicker.setOnValueChangedListener(new DayChangeListener(this));
		mYearPicker.setOnValueChangedListener(new YearChangeListener(this));
		
		updateDate();
	}
	
	/**
	 * Makes one label per value in the day range by adding the localized date suffix to each
	 * number. Numbering starts at 1 whatever the minimum is, so a 1 to 30 range gives 30 labels.
	 */
	protected void updateDayString() {
		mDayDisplay = new String[mDayPicker.getMaxValue() - mDayPicker.getMinValue() + 1];
		String day = mContext.getString(R.string.date);
		for (int i = 1; i <= mDayDisplay.length; ++i) {
			mDayDisplay[i - 1] = "" + i + day;
		}
		mDayPicker.setDisplayedValues(mDayDisplay);
	}
	
	private void initMonthDisplay() {
		mMonthDisplay = new String[12];
		mMonthDisplay[0] = getContext().getString(R.string.date_picker_January);
		mMonthDisplay[1] = getContext().getString(R.string.date_picker_February);
		mMonthDisplay[2] = getContext().getString(R.string.date_picker_March);
		mMonthDisplay[3] = getContext().getString(R.string.date_picker_April);
		mMonthDisplay[4] = getContext().getString(R.string.date_picker_May);
		mMonthDisplay[5] = getContext().getString(R.string.date_picker_June);
		mMonthDisplay[6] = getContext().getString(R.string.date_picker_July);
		mMonthDisplay[7] = getContext().getString(R.string.date_picker_August);
		mMonthDisplay[8] = getContext().getString(R.string.date_picker_September);
		mMonthDisplay[9] = getContext().getString(R.string.date_picker_October);
		mMonthDisplay[10] = getContext().getString(R.string.date_picker_November);
		mMonthDisplay[11] = getContext().getString(R.string.date_picker_December);
	}
	
	protected void updateDate() {
		// Labels are dropped before the range changes and rebuilt afterwards, so the label array
		// always matches the new range. February 2023, for example, gives days 1 to 28.
		mDayPicker.setDisplayedValues(null);
		mDayPicker.setMinValue(mCalendar.getActualMinimum(Calendar.DATE));
		mDayPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DATE));
		updateDayString();
		mDayPicker.setValue(mCalendar.get(Calendar.DATE));
		mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));
		mYearPicker.setValue(mCalendar.get(Calendar.YEAR));
	}
	
	public String getDate() {
		// The month is shifted to one-based and no part is zero-padded, for example 2023-3-5.
		return "" + mYearPicker.getValue() + "-" + (mMonthPicker.getValue() + 1)
				+ "-" + mDayPicker.getValue();
	}
	
	public int getDay() {
		return mCalendar.get(Calendar.DAY_OF_MONTH);
	}
	
	public int getMonth() {
		return mCalendar.get(Calendar.MONTH);
	}
	
	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}
	
	/**
	 * Copies year, month, day, hour and minute but not seconds, then refreshes the pickers. The
	 * argument itself is not kept.
	 */
	public void setCalendar(Calendar calendar) {
		mCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		mCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		mCalendar.set(Calendar.DATE, calendar.get(Calendar.DATE));
		mCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		mCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
		
		updateDate();
	}
}
