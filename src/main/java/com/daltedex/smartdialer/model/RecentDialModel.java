/*
 * Keeps the most recent dial as a single entry together with an active flag, a paused flag and a
 * stored timestamp. setActive publishes a BooleanResult with code 1807 only when the flag actually
 * changes. recordDial replaces the entry, or clears it when the number is null or empty.
 * RecentDialEntry.matches treats a dial of the same number within five minutes as the same dial.
 */
package com.daltedex.smartdialer.model;

public class RecentDialModel extends BaseAppModel {
    
    public class RecentDialEntry {
        public final String number;
        public final long dialTime;
        public final long count;
        /**
         * 5 * 60 * 1000 = 300000 ms; matches needs a strictly smaller gap, so 299999 ms apart
         * matches and 300000 does not.
         */
        private final long windowMs = 5 * 60 * 1000;
        
        public RecentDialEntry(String number, long timestamp, long count) {
            this.number = number;
            this.dialTime = timestamp;
            // A count of zero or below is stored as 1.
            this.count = (count <= 0) ? 1 : count;
        }
        
        /**
         * A null number on either side never matches.
         */
        public boolean matches(String number, long timestamp) {
            return this.number != null && number != null
                    && number.equals(this.number)
                    && Math.abs(dialTime - timestamp) < windowMs;
        }
    }
    
    private boolean ready = false;
    private boolean active;
    
    private boolean paused = false;
    private RecentDialEntry recent = null;
    private long timestamp = 0;
    
    public RecentDialModel(AppContext2 app) {
        super(app);
    }
    
    public boolean isReady() {
        return ready;
    }
    
    /**
     * Returns true and notifies observers only when the value differs from the current one.
     */
    public boolean setActive(boolean active) {
        if (active != this.active) {
            this.active = active;
            app.notifyObservers(new ModelEvents.BooleanResult(1807, this.active));
            return true;
        }
        return false;
    }
    
    public boolean isActive() {
        return active;
    }
    
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    
    public boolean isPaused() {
        return this.paused;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public RecentDialEntry getRecent() {
        return recent;
    }
    
    /**
     * Each call replaces the previous entry rather than merging counts.
     */
    public void recordDial(String number, long timestamp, long count) {
        if (number == null || number.length() == 0) {
            recent = null;
        } else {
            recent = new RecentDialEntry(number, timestamp, count);
        } 
    }
    
    public void clearRecent() {
        this.recent = null;
    }
    
    
}
