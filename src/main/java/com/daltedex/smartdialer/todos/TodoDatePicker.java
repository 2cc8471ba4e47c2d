package com.daltedex.smartdialer.todos;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.daltedex.smartdialer.widget.DatePicker;
import com.daltedex.smartdialer.widget.NumberPicker;
import com.daltedex.common.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TodoDatePicker extends DatePicker {
	private TextView mYearView;
	/**
	 * While false, month changes do not roll the year; setCalendar keeps it false only during its
	 * own updateDate call.
	 */
	boolean mChangeYear = true;

	public TodoDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeAllViews();    
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.todo_date_picker, this, true);           
        mDayPicker = (NumberPicker) findViewById(R.id.date_day);
       mMonthPicker = (NumberPicker) findViewById(R.id.date_month);
       mMonthPicker.setTextAlign(Paint.Align.RIGHT);
       // There is no year wheel: the parent's mYearPicker is set to null and the year is shown in
       // mYearView.
       mYearPicker = null;
       mYearView = (TextView) findViewById(R.id.year_text);
       
        mDayPicker.setMinValue(1);
        mDayPicker.setMaxValue(31);
        mDayPicker.setValue(20);
        mDayPicker.setFormatter(NumberPicker.NUMBER_FORMATTER);
        
        mMonthPicker.setMinValue(0);
        mMonthPicker.setMaxValue(11);
        mMonthPicker.setDisplayedValues(mMonthDisplay);
       
       mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
           @Override
           public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
               int day = mCalendar.get(Calendar.DAY_OF_MONTH);
               // The day is saved and set to 1 before the month changes, so 31 January moving to
               // February cannot spill into March. The saved day is then restored, capped at the
               // new month's length: 31 becomes 28 in a 28-day February.
               mCalendar.set(Calendar.DAY_OF_MONTH, 1);
               mCalendar.set(Calendar.MONTH, newVal);
               
               // Scrolling past December or January moves the year along
               if(mChangeYear) {
                   // Example: moving from December (11) to January (0) in 2024 gives January 2025.
                   if(oldVal == 11 && newVal == 0) {
                       mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR) + 1);
                   } else if(oldVal == 0 && newVal == 11) {
                       mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR) - 1);
                   }
               }
               mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
               updateDate();
           }
       });
       
       mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
           @Override
           public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
               mCalendar.set(Calendar.DAY_OF_MONTH, newVal);
               updateDate();
           }
       });
    }
	
	@Override
	protected void updateDayString() {
	       // One label for each day in the wheel's current range, so updateDate must set the min
	       // and max before calling this.
	       mDayDisplay = new String[mDayPicker.getMaxValue() - mDayPicker.getMinValue() +1];
	       Calendar c = Calendar.getInstance();
	       c.setTime(new Date());
	       int year = c.get(Calendar.YEAR);
	       int month = c.get(Calendar.MONTH);
	       int date = c.get(Calendar.DATE);
	       int selectedYear = mCalendar.get(Calendar.YEAR);
	       int selectedMonth = mCalendar.get(Calendar.MONTH);
	      
	       // Today's year, month and date are read first; c is then moved to the selected year and
	       // month so each day's short weekday name comes from the right month.
	       c.set(Calendar.YEAR, selectedYear);
	      c.set(Calendar.MONTH, selectedMonth);
	      String prefix = mContext.getString(R.string.date);
	       for( int i = 1;i <= mDayDisplay.length;i++) {
	           c.set(Calendar.DATE, i);
	           String dayName = c.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.SHORT, Locale.getDefault());
	           
	           if(year == selectedYear && month == selectedMonth && date == i) {
	               dayName = mContext.getString(R.string.today);
	           }
	           
	           // Each label joins the day number, the localized date suffix and the weekday name,
	           // or the today string for today's date in the selected month.
	           mDayDisplay[i - 1] = i + prefix + "," + dayName;
	       }
	       mDayPicker.setDisplayedValues(mDayDisplay);
	}
	
	 @Override
	 protected void updateDate() {
	        // The labels are cleared first so the range can change before updateDayString builds a
	        // new array sized to that range.
	        mDayPicker.setDisplayedValues(null);
	        mDayPicker.setMinValue(mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            mDayPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	        updateDayString();
	        
	        mDayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
	        mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));
	        if(mYearView != null){
	        	String str = String.format(Locale.US, "%d%s", mCalendar.get(Calendar.YEAR), mContext.getString(R.string.year));
	        	mYearView.setText(str);
	        }
	 } 
	 
	 @Override
	 public void setCalendar(Calendar calendar) {
	        // Copies only the year, month, day, hour and minute into mCalendar, leaving its other
	        // fields as they were.
	        mCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
	        mCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
	        mCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
	        mCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
	        mCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
	        mChangeYear = false;
	        updateDate();
	        mChangeYear = true;
	  }
}
