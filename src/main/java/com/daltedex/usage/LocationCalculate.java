package com.daltedex.usage;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a location fix into a usage record of type "location" and remembers when it was taken.
 */
final class LocationCalculate {
	private int successTime;

	void SetSuccessTime(int successTime) {
		this.successTime = successTime;
	}

	void LastUpdate(String addr, String city, Double latitude, Double longitude, Float accuracy) {
		long time = SettingsStore.getInstance().now();
		SettingsStore.getInstance().setTimestamp("locationtime", time);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("address", addr);
		values.put("city", city);
		values.put("accuracy", accuracy);
		values.put("time", time);
		values.put("success", successTime);
		UsageRecorder.record("location", "location", values);
	}
}
