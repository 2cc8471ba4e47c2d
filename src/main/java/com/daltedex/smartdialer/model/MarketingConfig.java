package com.daltedex.smartdialer.model;

/**
 * Timing of the marketing push events.
 */
public class MarketingConfig {
    /**
     * An event's finish date is read as the start of that day; the event lasts through the whole
     * day, so its end is the finish date plus this offset.
     */
    public static final long END_TIME_OFFSET = 24L * 60 * 60 * 1000;
}
