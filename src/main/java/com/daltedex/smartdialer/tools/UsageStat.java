package com.daltedex.smartdialer.tools;

import com.daltedex.smartdialer.analytics2.StatsLogger;

/**
 * Times how long the user stays on the dialer screen: start when it comes to the front, stop
 * when it leaves; each stretch is recorded through the app's statistics recorder. A second start
 * while timing keeps the first start time.
 */
public class UsageStat {
    private static long startTime = 0;

    public static synchronized void start() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public static synchronized void stop() {
        if (startTime > 0) {
            long duration = System.currentTimeMillis() - startTime;
            startTime = 0;
            StatsLogger.record("path_dialer_usage", "usage_duration", duration);
        }
    }
}
