package com.daltedex.usage;

import android.content.Context;

import java.util.Map;

/**
 * Records usage: each record is a type, a path and a map of values. Records are kept in a local
 * file on the recorder's own thread and sent to the usage server when send() is called. The
 * server time is fetched now and then so that record times can be corrected.
 */
public final class UsageRecorder {
	static UsageRecorder instance;

	private final AbsUsageAssist assistant;
	private final UsageDataManager manager;
	private TimeCalibrator calibrator;

	private UsageRecorder(AbsUsageAssist assistant) {
		this.assistant = assistant;
		this.manager = new UsageDataManager(assistant);
	}

	/**
	 * Starts the recorder once; later calls are ignored.
	 */
	public static synchronized void initialize(AbsUsageAssist assistant) {
		if (instance == null) {
			instance = new UsageRecorder(assistant);
			instance.calibrator = new TimeCalibrator(assistant);
		}
	}

	public static synchronized boolean isInitialized() {
		return instance != null;
	}

	static boolean isLoggingEnabled() {
		return instance != null && instance.isDebugMode();
	}

	Context getContext() {
		return assistant.getContext();
	}

	boolean isDebugMode() {
		return assistant.isDebugMode();
	}

	String getForCorrectTimeUrl() {
		return assistant.getServerAddress();
	}

	int getUrlReadTimeout() {
		return 15000;
	}

	int getUrlConnectTimeout() {
		return 15000;
	}

	/**
	 * The upload address: the server address as it stands when it starts with "http", else
	 * "https://host/path/upload".
	 */
	String getUploadUrl() {
		String address = assistant.getServerAddress();
		if (address.startsWith("http")) {
			return address;
		}
		int slash = address.indexOf('/');
		String host = slash == -1 ? address : address.substring(0, slash);
		String path = slash == -1 ? "/" : address.substring(slash);
		if (!path.endsWith("/")) {
			path += "/";
		}
		return "https://" + host + path + "upload";
	}

	public static void record(String type, String path, Map<?, ?> values) {
		instance.manager.record(type, path, values);
		instance.calibrator.requestCalibration();
	}

	/**
	 * Sends what has been recorded.
	 */
	public static void send() {
		instance.manager.requestUpload();
	}

}
