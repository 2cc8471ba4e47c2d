package com.daltedex.smartdialer.analytics;

import android.os.Process;
import android.os.SystemClock;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Times how long the app takes for its first steps: each moment is kept as the time since the
 * process started, and flush() records what was kept under "path_performance".
 */
public final class AnalyticsLogger {

	/**
	 * When this process started, in the device's wall clock time.
	 */
	public static final long startTime = System.currentTimeMillis()
			- (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());

	private static final Map<String, Object> values = new HashMap<String, Object>();

	private AnalyticsLogger() {
	}

	/**
	 * Keeps the time from the process start to the given moment.
	 */
	public static synchronized void recordTime(String name, long time) {
		values.put(name, time - startTime);
	}

	public static void record(String name, long time) {
		recordTime(name, time);
	}

	/**
	 * Keeps a value as it is.
	 */
	public static synchronized void logEvent(String name, long value) {
		values.put(name, value);
	}

	public static synchronized void flush() {
		if (!values.isEmpty()) {
			StatsLogger.record("path_performance", new HashMap<String, Object>(values));
			values.clear();
		}
	}

	public static void log(String tag, String message) {
		DebugLog.logDebug(tag, message);
	}
}
