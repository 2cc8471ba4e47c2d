package com.daltedex.smartdialer.utils;

/**
 * Flags that the app's processes share, such as "calllog_load_finish", which the dialer sets once
 * the call log has loaded and the widget service reads; they are kept with PrefUtil.
 */
public class ProcessPref {

	public static boolean getBoolean(String key, boolean defaultValue) {
		return PrefUtil.getKeyBoolean(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value) {
		PrefUtil.setKey(key, value);
	}
}
