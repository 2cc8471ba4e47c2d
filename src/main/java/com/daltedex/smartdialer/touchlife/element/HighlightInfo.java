/*
 * Holds a highlight style and text with an optional time window, read from JSON by parse. isActive
 * checks the current clock against that window to decide whether the highlight applies.
 */
package com.daltedex.smartdialer.touchlife.element;

import android.text.TextUtils;

import org.json.JSONObject;

public class HighlightInfo {
    public String highlightStyle;
    public String highlightText;
    public boolean hiddenOnclick;
    public long startTime;
    public long duration;

    public HighlightInfo(String highlightStyle, String highlightText, long start, long duration, boolean hiddenOnlick) {
        this.highlightStyle = highlightStyle;
        this.highlightText = highlightText;
        this.hiddenOnclick = hiddenOnlick;
        this.startTime = start;
        this.duration = duration;
    }

    /**
     * Returns null when the object is null or its highlightStyle is missing or empty. Start and
     * duration are multiplied by 1000 to match System.currentTimeMillis, so 60 becomes 60000.
     */
    public static HighlightInfo parse(JSONObject jObj) {
        HighlightInfo hightlightInfo = null;
        if (jObj != null) {
            String jobStyle = jObj.optString("highlightStyle");
            if (!TextUtils.isEmpty(jobStyle)) {
                String jobText = jObj.optString("highlightText");
                boolean hiddenOnclick = jObj.optBoolean("hiddenOnclick");
                long start = jObj.optLong("highlightStart") * 1000;
                long duration = jObj.optLong("highlightDuration") * 1000;
                hightlightInfo = new HighlightInfo(jobStyle, jobText, start, duration, hiddenOnclick);
            }
        }
        return hightlightInfo;
    }

    /**
     * The argument must not be null.
     */
    public static boolean isActive(HighlightInfo hightlightInfo) {
        boolean active = false;
        // A zero start or zero duration means no window, so the highlight counts as active.
        // Otherwise it is active from start to start + duration inclusive, so start 1000 with
        // duration 500 is active for clock values 1000 through 1500.
        if (hightlightInfo.startTime != 0 && hightlightInfo.duration != 0) {
            long curr = System.currentTimeMillis();
            if (curr >= hightlightInfo.startTime && curr <= hightlightInfo.startTime + hightlightInfo.duration) {
                active = true;
            }
        } else {
            // no limit, always active
            active = true;
        }
        return active;
    }
}
