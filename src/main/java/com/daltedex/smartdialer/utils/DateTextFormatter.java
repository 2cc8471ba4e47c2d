/*
 * Builds short date and time labels for a timestamp relative to now. The last day or two gets an
 * empty or "today"/"yesterday" date, the current year gets MM-dd, and older years get yyyy-MM-dd.
 * The time is shown in 12- or 24-hour form according to a stored preference. The constructor fixes
 * dateText and timeText once, and getDisplayText joins them in an order chosen by the default
 * country. The static helpers save and compare day markers in preferences.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.daltedex.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTextFormatter {
	private static String cachedCountry = null;
	public final String timeText;
	public final String dateText;
	private final Time targetTime;
	private final Time currentTime;
	private SimpleDateFormat dateFormat;
	private int formatFlags;
	private int dateRangeFlags;
	private int monthDayFlags;

	public DateTextFormatter(Context context, long dateInMillis, int cacheType) {
        this(context, dateInMillis, cacheType, true);
    }

    /**
	 * @param translate
	 *            If true, the word {@code Today}/{@code Yesterday} will be
	 *            translated; or {@code notranslate_today} or
	 *            {@code notranslate_yesterday} for false accordingly.
	 */
	public DateTextFormatter(Context context, long dateInMillis,
                             int cacheType, boolean translate) {
		long now = System.currentTimeMillis();
		currentTime = new Time();
		currentTime.set(now);
		targetTime = new Time();
		targetTime.set(dateInMillis);
		// Because the distance is absolute, a future time within a day and on the same weekday
		// also counts as today.
		long distance = Math.abs(now - dateInMillis);
		initFormatFlags();
		// Today needs both a gap under 24 hours and the same weekday. Example: 23:00 seen at 08:00
		// the next morning is 9 hours away but on a different weekday, so it falls to the
		// yesterday branch.
		if (distance < 86400000L && currentTime.weekDay == targetTime.weekDay) {
			// Types 2 and 3 get an explicit today label; other types show only the time, with an
			// empty date.
			if (cacheType != 2 && cacheType != 3) {
				dateText = "";
				timeText = DateUtils.formatDateTime(context, dateInMillis, formatFlags);
			} else {
				dateText = context.getString(translate ? R.string.today : R.string.notranslate_today);
				timeText = DateUtils.formatDateTime(context, dateInMillis, formatFlags);
			}
		} else if (now > dateInMillis && distance < 172800000L
				&& (currentTime.weekDay - targetTime.weekDay + 7) % 7 == 1) {
			dateText = context.getString(translate ? R.string.yesterday : R.string.notranslate_yesterday);
			timeText = DateUtils.formatDateTime(context, dateInMillis, formatFlags);
		} else if (currentTime.year == targetTime.year) {
			dateFormat = new SimpleDateFormat("MM-dd", Locale.US);
			// The time is shown for types 2 and 3, and for type 1 when the timestamp is in the
			// past and under 7 days old. Every other case shows the date alone; for example, type
			// 0 from 3 days ago gives only "MM-dd".
			if (cacheType != 2 && cacheType != 3
					&& (cacheType != 1 || now <= dateInMillis || distance >= 604800000L)) {
				dateText = dateFormat.format(new Date(dateInMillis));
				timeText = "";
			} else {
				dateText = dateFormat.format(new Date(dateInMillis));
				timeText = DateUtils.formatDateTime(context, dateInMillis, formatFlags);
			}
		} else {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			dateText = dateFormat.format(new Date(dateInMillis));
			if (cacheType != 2 && cacheType != 3
					&& (cacheType != 1 || now <= dateInMillis || distance >= 604800000L)) {
				timeText = "";
			} else {
				timeText = DateUtils.formatDateTime(context, dateInMillis, formatFlags);
			}
		}
	}

	private void initFormatFlags() {
		// The 24-hour choice is read from the "time_style_24" preference, with a resource default.
		boolean setting = PrefUtil.getKeyBooleanRes("time_style_24", R.bool.pref_time_style_default);
		if (setting) {
			formatFlags = DateUtils.FORMAT_24HOUR
					| DateUtils.FORMAT_SHOW_TIME;
		} else {
			formatFlags = DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME;
		}
		dateRangeFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
		monthDayFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE;
	}

    /**
     * A helper function to return the time and date in the appropriate format in a single String.
     * E.g. [Yesterday 12:00]
     * <p/>
     * If either the date or the time is empty, only the other one is returned.
     */
    public String format() {
        return getDisplayText();
    }

    public String getDisplayText() {
        String result;
        if (TextUtils.isEmpty(dateText)) {
            result = timeText;
        } else if (TextUtils.isEmpty(timeText)) {
            result = dateText;
        } else {
            // The country is looked up once and then shared by all instances through the static
            // field.
            if (cachedCountry == null) {
                cachedCountry = PhoneNumberFormatUtil.getDefaultCountry();
            }
            // US and CA put the time first, as in "12:00 Yesterday"; every other country gives
            // "Yesterday 12:00".
            if (cachedCountry.equalsIgnoreCase("US") || cachedCountry.equalsIgnoreCase("CA")) {
                result = timeText + " " + dateText;
            } else {
                result = dateText + " " + timeText;
            }
        }
        return result;
    }
	
	public String getTimeText() {
		// An empty time comes back as a single space instead of an empty string; getDateText below
		// does the same.
		if(TextUtils.isEmpty(timeText))
			return " ";
		
		return timeText;
	}
	 
	public String getDateText() {
		if(TextUtils.isEmpty(dateText))
			return " ";
		
		return dateText;
	}
	
	public static void saveDateKey(String key) {
		// Formatting today as yyyy-MM-dd and parsing it back drops the time of day, so the stored
		// value is the millis of local midnight.
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String date = simpleDate.format(new Date());
		try {
			PrefUtil.setKey(key, simpleDate.parse(date).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isNewDay(String key) {
		// The marker is read as a day-of-year int, and -1 (never stored) counts as a new day. Only
		// the day of the year is compared, so the same date in a different year counts as the same
		// day.
		int lastDay = PrefUtil.getKeyInt(key, -1);
		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		return lastDay == -1 || currentDay != lastDay;
	}
}
