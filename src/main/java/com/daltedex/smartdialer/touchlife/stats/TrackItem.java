/*
 * Holds the base info and one set of load timings that NewsTracker turns into a transform URL;
 * each setter call replaces its fields.
 */
package com.daltedex.smartdialer.touchlife.stats;

public class TrackItem {

    /**
     * NewsTracker.setBaseInfo passes 1, and buildTransformUrl sends it as type.
     */
    private int kind;
    private String trackType;
    private String source;
    private String itemId;
    private String url;
    private long startTime;
    private long loadTime;
    private long finishTime;

    public TrackItem() {

    }

    public void setBase(int kind, String source, String itemId, String trackType) {
        this.kind = kind;
        this.source = source;
        this.itemId = itemId;
        this.trackType = trackType;

    }

    /**
     * Parameters come in url, start, load, finish order; NewsTracker passes the finish and pause
     * times into the last two.
     */
    public void setTiming(String url, long startTime, long loadTime, long finishTime) {
        this.url = url;
        this.startTime = startTime;
        this.loadTime = loadTime;
        this.finishTime = finishTime;
    }

    public String getTrackType() {

        return trackType;
    }

    public int getKind() {
        return kind;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public String getItemId() {
        return itemId;
    }
}
