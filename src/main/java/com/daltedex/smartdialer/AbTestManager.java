package com.daltedex.smartdialer;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.Map;

/**
 * Records what the users of an A/B test did, path by path, and sends the records on.
 */
public class AbTestManager {
    private static AbTestManager instance;

    public static synchronized AbTestManager getInstance() {
        if (instance == null) {
            instance = new AbTestManager();
        }
        return instance;
    }

    public void record(String path, Map<?, ?> values) {
        StatsLogger.recordMap(path, values);
    }

    public void recordPath(String path, Map<?, ?> values) {
        record(path, values);
    }

    public void recordEvent(String path, Map<?, ?> values) {
        record(path, values);
    }

    /** Sends what was recorded. */
    public void refresh() {
        StatsLogger.upload();
    }

    public void onNetworkAvailable() {
        refresh();
    }
}
