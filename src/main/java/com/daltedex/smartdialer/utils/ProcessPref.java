package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.cache.PreferenceStore;

/**
 * Flags that last as long as the process, kept in the process-wide PreferenceStore.
 */
public class ProcessPref {

	public static boolean getBoolean(String key, boolean defaultValue) {
		return PreferenceStore.getInstance().getBoolean(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value) {
		PreferenceStore.getInstance().putBoolean(key, value);
	}
}
