package com.daltedex.smartdialer.analytics2;

import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Records what the user does, for the usage statistics: each record is a path, such as
 * "path_dial_setting", with a map of values. A record of one value keeps it under its key, or
 * under "value" when no key is given. Records are kept on the device by the usage recorder and
 * sent to the usage server by send(), upload() or flush().
 */
public final class StatsLogger {

	/**
	 * The usage type of the records that name none.
	 */
	public static final String TYPE = "smartdialer";

	private StatsLogger() {
	}

	private static void ensureRecorder() {
		if (!UsageRecorder.isInitialized()) {
			UsageRecorder.initialize(new StatsUsageAssist());
		}
	}

	/**
	 * Records the values under the path, for the given usage type. The map is copied, so the
	 * caller may change it afterwards.
	 */
	public static void recordUsage(String type, String path, Map<?, ?> values) {
		ensureRecorder();
		UsageRecorder.record(type, path, new HashMap<Object, Object>(values));
	}

	public static void record(String path, Map<?, ?> values) {
		recordUsage(TYPE, path, values);
	}

	/**
	 * A map as the value is recorded as the record's values.
	 */
	public static void record(String path, Object value) {
		if (value instanceof Map) {
			record(path, (Map<?, ?>) value);
		} else {
			record(path, "value", value);
		}
	}

	public static void record(String path, Object key, Object value) {
		Map<Object, Object> values = new HashMap<Object, Object>();
		values.put(String.valueOf(key), value);
		record(path, values);
	}

	/**
	 * Records that the path was taken once.
	 */
	public static void record(String path) {
		record(path, "count", 1);
	}

	public static void recordMap(String path, Map<?, ?> values) {
		record(path, values);
	}

	public static void recordAll(String path, Map<?, ?> values) {
		record(path, values);
	}

	public static void recordActive(String path, Map<?, ?> values) {
		record(path, values);
	}

	public static void log(String path) {
		record(path);
	}

	public static void log(String path, Object value) {
		record(path, value);
	}

	public static void log(String path, Object key, Object value) {
		record(path, key, value);
	}

	public static void logEvent(String path, Object value) {
		record(path, value);
	}

	public static void logEvent(String path, Object key, Object value) {
		record(path, key, value);
	}

	public static void recordEvent(String path) {
		record(path);
	}

	public static void recordEvent(String path, Object value) {
		record(path, value);
	}

	public static void recordEvent(String path, Object key, Object value) {
		record(path, key, value);
	}

	public static void recordPath(String path, Object value) {
		record(path, value);
	}

	public static void recordPath(String path, Object key, Object value) {
		record(path, key, value);
	}

	public static void recordValue(String path, Object value) {
		record(path, value);
	}

	public static void recordValue(String path, Object key, Object value) {
		record(path, key, value);
	}

	public static void recordStat(String path, Object key, Object value) {
		record(path, key, value);
	}

	public static void recordPathValue(String path, Object key, Object value) {
		record(path, key, value);
	}

	public static void recordSequence(String path, Object key, Object value) {
		record(path, key, value);
	}

	public static void recordItem(String path, Object key, Object value) {
		record(path, key, value);
	}

	/**
	 * The key comes first here: recordByKey(key, path, value).
	 */
	public static void recordByKey(String key, String path, Object value) {
		record(path, key, value);
	}

	public static void logValue(String key, String path, Object value) {
		recordByKey(key, path, value);
	}

	/**
	 * Sends the records kept so far to the usage server.
	 */
	public static void send() {
		ensureRecorder();
		UsageRecorder.send();
	}

	public static void upload() {
		send();
	}

	public static void flush() {
		send();
	}
}
