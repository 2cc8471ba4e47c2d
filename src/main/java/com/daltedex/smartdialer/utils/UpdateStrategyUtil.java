package com.daltedex.smartdialer.utils;

/**
 * How often the web search pages are updated: an interval for Wi-Fi and one for mobile data,
 * and a time before which an update is made whatever the interval. The server's settings are
 * kept in the preferences; loadStrategy reads them.
 */
public class UpdateStrategyUtil {

	private static long wifiInterval = 86400000L;
	private static long mobileInterval = 604800000L;
	private static long forceUpdateBefore;

	public static void loadStrategy() {
		wifiInterval = PrefUtil.getKeyLong("websearch_update_interval_wifi", 86400000L);
		mobileInterval = PrefUtil.getKeyLong("websearch_update_interval_mobile", 604800000L);
		forceUpdateBefore = PrefUtil.getKeyLong("websearch_force_update_before", 0L);
	}

	public static long getUpdateInterval(NetworkUtil.NetworkType type) {
		return type == NetworkUtil.NetworkType.TYPE_WIFI ? wifiInterval : mobileInterval;
	}

	/**
	 * An update is forced until the server's time has passed, when there is a network.
	 */
	public static boolean isForcedUpdate(long now, NetworkUtil.NetworkType type) {
		return now < forceUpdateBefore && type != NetworkUtil.NetworkType.TYPE_NO_CONNECTION;
	}
}
