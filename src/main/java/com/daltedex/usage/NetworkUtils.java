package com.daltedex.usage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on: 0 none, 1 Wi-Fi, 2 mobile or other.
 */
final class NetworkUtils {
	static final int NONE = 0;
	static final int WIFI = 1;
	static final int MOBILE = 2;

	@SuppressWarnings("deprecation")
	static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
	}
}
