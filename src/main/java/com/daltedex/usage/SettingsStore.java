package com.daltedex.usage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The usage recorder's own settings: timestamps, flags and the server time offset, kept in the
 * "usage_settings" preferences. Absent values read as 0.
 */
final class SettingsStore {
	private static SettingsStore instance;

	private final SharedPreferences prefs;

	private SettingsStore(Context context) {
		prefs = context.getSharedPreferences("usage_settings", Context.MODE_PRIVATE);
	}

	static synchronized SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore(UsageRecorder.instance.getContext());
		}
		return instance;
	}

	long getTimestamp(String key) {
		return prefs.getLong(key, 0);
	}

	void setTimestamp(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	long getFlag(String key) {
		return prefs.getLong(key, 0);
	}

	void setFlag(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	long getOffset(String key) {
		return prefs.getLong(key, 0);
	}

	void setOffset(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	/**
	 * The device time corrected by the server offset once one has been fetched.
	 */
	long now() {
		long time = System.currentTimeMillis();
		if (getFlag("correct") == 1) {
			time += getOffset("correcttime");
		}
		return time;
	}
}
