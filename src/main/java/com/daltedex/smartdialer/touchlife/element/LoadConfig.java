/*
 * Immutable timing values (start, end, update, duration) and a ratio, plus five public boolean
 * flags that callers can still change after construction.
 */
package com.daltedex.smartdialer.touchlife.element;

public class LoadConfig {
    public final long startTime;
    public final long endTime;
    public final long updateTime;
    public final float ratio;
    public final long duration;
    public boolean enabled;
    public boolean visible;
    public boolean clickable;
    public boolean looping;
    public boolean autoPlay;

    /**
     * Arguments are positional and several share a type, so swapping startTime and endTime, or two
     * booleans, still compiles.
     */
    public LoadConfig(long startTime, long endTime, long updateTime, float ratio, long duration,
                      boolean enabled, boolean visible, boolean clickable, boolean looping, boolean autoPlay) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.updateTime = updateTime;
        this.ratio = ratio;
        this.duration = duration;
        this.enabled = enabled;
        this.visible = visible;
        this.clickable = clickable;
        this.looping = looping;
        this.autoPlay = autoPlay;
    }
}
