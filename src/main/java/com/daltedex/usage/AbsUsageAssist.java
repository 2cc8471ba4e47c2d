package com.daltedex.usage;

import android.content.Context;

/**
 * What the app tells the usage recorder: its context, the server, and how often to talk to it.
 */
public abstract class AbsUsageAssist {

	public abstract Context getContext();

	/**
	 * Host, optionally with a path, of the usage server, such as "stats.example/usage"; a value
	 * starting with "http" is used as it stands.
	 */
	public abstract String getServerAddress();

	public int getHttpPort() {
		return 80;
	}

	public boolean isDebugMode() {
		return false;
	}

	/**
	 * The least time between two server time requests.
	 */
	public long getCalibrationTimeInterval() {
		return 86400000L;
	}

}
