/*
 * Captures the current calendar day once at construction and exposes it as a timestamp, a
 * zero-padded year-month-day string and a Chinese-style string with 年/月/日 separators. Yesterday's
 * string is built lazily from a fresh Calendar the first time it is requested and then cached in
 * the yesterday fields.
 */
package com.daltedex.smartdialer.touchlife.banner;

import java.util.Calendar;

public class DateInfo {
    private String date;
    private String chineseDate;
    private long timestamp;

    private int yesterdayYear = 0;
    private int yesterdayMonth = 0;
    private int yesterdayDay = 0;
    private String yesterdayDate = null;
    private int year;
    private int month;
    private int day;

    public DateInfo() {
        timestamp = System.currentTimeMillis();

        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get the 1–12 month that both formatters
        // expect.
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DATE);
        date = formatDate(year, month, day);
        chineseDate = formatChineseDate(year, month, day);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDate() {
        return date;
    }

    public String getYesterdayDate() {
        if (yesterdayDate == null) {
            computeYesterday();
        }
        return yesterdayDate;
    }


    /**
     * Reads the clock again rather than using timestamp, so a first call after midnight yields the
     * day before the call, not the day before construction. Setting DATE to day minus one lets
     * Calendar roll across month and year boundaries, so day 1 becomes the last day of the
     * previous month.
     */
    private void computeYesterday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.DATE, today.get(Calendar.DATE) - 1);
        yesterdayYear = today.get(Calendar.YEAR);
        yesterdayMonth = today.get(Calendar.MONTH) + 1;
        yesterdayDay = today.get(Calendar.DATE);
        yesterdayDate = formatDate(yesterdayYear, yesterdayMonth, yesterdayDay);
    }

    private String formatDate(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(year));
        sb.append("-");
        // Only values below 10 get a leading zero, so month 3 and day 7 become "-03-07". The year
        // is written unpadded.
        if (month < 10) {
            sb.append("0");
        }
        sb.append(String.valueOf(month));
        sb.append("-");
        if (day < 10) {
            sb.append("0");
        }
        sb.append(String.valueOf(day));
        return sb.toString();
    }

    private String formatChineseDate(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(year));
        sb.append("年");
        if (month < 10) {
            sb.append("0");
        }
        sb.append(String.valueOf(month));
        sb.append("月");
        if (day < 10) {
            sb.append("0");
        }
        sb.append(String.valueOf(day));
        sb.append("日");
        return sb.toString();
    }
}
