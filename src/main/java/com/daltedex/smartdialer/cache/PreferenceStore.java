/*
 * Process-wide singleton that keeps long values in an in-memory map, so nothing survives the
 * process; getLong returns the stored value, or the given default when the key is absent.
 */
package com.daltedex.smartdialer.cache;

import java.util.HashMap;
import java.util.Map;

public class PreferenceStore
{
	private Map<String, Object> values = new HashMap<String, Object>();

	private static PreferenceStore instance;

	private PreferenceStore() {
	}

	public static PreferenceStore getInstance() {
		// The lock is taken only while no instance exists yet; the second check stops two racing
		// callers from both creating one.
		if(instance == null) {
			synchronized (PreferenceStore.class) {
				if(instance == null) {
					instance = new PreferenceStore();
				}
			}
		}
		return instance;
	}

	public void putLong(String key, long value) {
		values.put(key, value);
	}

	public long getLong(String key, long value) {
		Object obj = values.get(key);
		if(obj != null) {
			return (Long)obj;
		}
		return value;
	}
}
