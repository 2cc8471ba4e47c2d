package com.daltedex.smartdialer.utils;

import android.content.res.Configuration;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.daltedex.smartdialer.model.AppContext2;

/**
 * What the device's screen is like, read once from the display metrics.
 */
public class ConfigHolder {

	public static class ScreenSize {
		public final int width;
		public final int height;

		ScreenSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * The device facts an ad request sends.
	 */
	public static class DeviceInfoSnapshot {
		public final int width;
		public final int height;
		public final int screenWidth;
		public final int screenHeight;
		public final String deviceId;
		/** "EMBEDDED" in portrait, "FULLSCREEN" in landscape. */
		public final String displayMode;

		DeviceInfoSnapshot(int width, int height, String deviceId, String displayMode) {
			this.width = width;
			this.height = height;
			this.screenWidth = width;
			this.screenHeight = height;
			this.deviceId = deviceId;
			this.displayMode = displayMode;
		}
	}

	private static ConfigHolder instance;

	public final int screenWidth;
	public final int screenHeight;
	/** The screen's diagonal in inches. */
	public final double screenSize;
	public final double physicalSize;
	public final double density;
	/** The scale of text, with the user's font size. */
	public final double scaleFactor;

	private ConfigHolder() {
		DisplayMetrics dm = AppContext2.getContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		double widthInches = dm.widthPixels / (double) dm.xdpi;
		double heightInches = dm.heightPixels / (double) dm.ydpi;
		screenSize = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
		physicalSize = screenSize;
		density = dm.density;
		scaleFactor = dm.scaledDensity;
	}

	public static synchronized ConfigHolder getInstance() {
		if (instance == null) {
			instance = new ConfigHolder();
		}
		return instance;
	}

	public static int getScreenHeight() {
		return getInstance().screenHeight;
	}

	public static ScreenSize getScreenSize() {
		return new ScreenSize(getInstance().screenWidth, getInstance().screenHeight);
	}

	public static DeviceInfoSnapshot getDeviceInfo() {
		String deviceId = Settings.Secure.getString(AppContext2.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		boolean landscape = AppContext2.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		return new DeviceInfoSnapshot(getInstance().screenWidth, getInstance().screenHeight, deviceId,
				landscape ? "FULLSCREEN" : "EMBEDDED");
	}

	public static DeviceInfoSnapshot getSnapshot() {
		return getDeviceInfo();
	}
}
