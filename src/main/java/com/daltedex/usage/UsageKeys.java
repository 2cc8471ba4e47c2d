/*
 * Holds private key names for stored usage values; "correct" and "correcttime" match the keys
 * TimeCalibrator uses for its calibration flag and clock offset.
 */
package com.daltedex.usage;

public final class UsageKeys {
	private static String LOCATION_TIME_KEY = "locationtime";
	private static String LOCAL_UPLOAD_TIME_KEY = "localuploadtime";
	private static String CORRECT_TIME_KEY = "correcttime";
	private static String CORRECT_KEY = "correct";
	private static String START_TIME_KEY = "starttime";
	private static String START_CORRECT_TIME_KEY = "startcorrecttime";
	private static String TIME_KEY = "time";
	private static String STAY_TIME_KEY = "staytime";
	private static String LATITUDE_KEY = "latitude";
	private static String LONGITUDE_KEY = "longitude";
	private static String ADDRESS_KEY = "address";
	private static String CITY_KEY = "city";
	private static String ACCURACY_KEY = "accuracy";
}
