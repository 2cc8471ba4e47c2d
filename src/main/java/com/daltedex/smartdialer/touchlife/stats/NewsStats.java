/*
 * Counts entries into the feeds list per day in preferences and adds that count to a scenario
 * report.
 */
package com.daltedex.smartdialer.touchlife.stats;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class NewsStats {

    /**
     * The stored timestamp is local midnight of the day it was set, so this holds for the 24 hours
     * after that midnight. Set at midnight M, it is true at M+23h and false at M+25h.
     */
    private static boolean isRecordedToday() {
        long todayLong = PrefUtil.getKeyLong("feeds_list_rec_timestamp", 0);
        return todayLong > System.currentTimeMillis() - 1000 * 60 * 60 * 24;
    }

    public static void reportListEntry(Map<String, Object> data) {

        int times = PrefUtil.getKeyInt("feeds_list_rec_enter_times", 0);

        if (!isRecordedToday()) {
            times = 0;
            // Formatting and then parsing yyyy-MM-dd drops the time of day, which gives today's
            // local midnight.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String today = format.format(new Date());
            try {
                Date date = format.parse(today);
                PrefUtil.setKey("feeds_list_rec_timestamp", date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            PrefUtil.setKey("feeds_list_rec_enter_times", times);
        }
        // Reports the stored count. On a new day it reports 0 and resets the stored count
        // to 0 as well.
        data.put("feeds_list_times", times);

        WebSearchStats.reportScenario(data);
    }

    public static void countEnter() {

        int times = PrefUtil.getKeyInt("feeds_list_rec_enter_times", 0);

        // On a new day the count restarts at 0, so that entry itself is not counted; each later
        // entry that day adds one.
        if (!isRecordedToday()) {
            times = 0;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String today = format.format(new Date());
            try {
                Date date = format.parse(today);
                PrefUtil.setKey("feeds_list_rec_timestamp", date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            PrefUtil.setKey("feeds_list_rec_enter_times", times);
        } else {
            times++;
            PrefUtil.setKey("feeds_list_rec_enter_times", times);
        }
    }
}
