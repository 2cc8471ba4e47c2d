/*
 * Starts activation through the EdenActive library and keeps the local record of it. activate,
 * freshActivate and effectiveActivate each pick a type string and call doActivate while holding
 * the Activator.class lock. doActivate skips NEW and RENEW requests made within a day of the last
 * recorded activation, maps the string to ActivateType, and asks EdenActive to activate, fetch a
 * token and fetch a recommended channel. markActivated stores the user identifier and, for types
 * other than effective, the activated flag and time, while getActivateInfo fills the static
 * device-description fields.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.daltedex.eden.ActivateType;
import com.daltedex.eden.EdenActive;
import com.daltedex.eden.ITokenRequirer;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.Locale;
import java.util.UUID;

public class Activator {
	/**
	 * 86,400,000 ms, which is 24 hours.
	 */
	private static final int MAX_ACTIVATE_DELAY = 24 * 60 * 60 * 1000;
	
	private static String appVersion;
	private static String channelCode;
	private static String deviceId;
	private static String deviceModel;
	private static String extraInfo;
	private static String osName;
	private static String osVersion;
	private static String simSerialNumber;
	private static String localeName;
	private static String simOperator;
	private static String manufacturer;
	private static String sdkVersion;
	private static String screenSize;
	private static String densityDpi;
	private static String uniqueIdentifierCopy;
	private static String scaleFactor;
	/**
	 * Kept in memory only and 0 at process start. The first NEW or RENEW after a start always gets
	 * past the throttle, because the time since the epoch is far above a day. markActivated
	 * updates it.
	 */
	private static long lastActivateTime = 0;
	/**
	 * Type of the latest doActivate call that got past the throttle.
	 */
	static String lastActivateType;

	/**
	 * doActivate returns this flag, not the result of the EdenActive calls.
	 */
	static boolean activating = false;
	public static final String ACTIVATE_TYPE = "activate_type";
	public static final String IS_ACTIVATED = "is_mckinley_activated";
	public static final String KEY_UNIQUE_ACTIVATE_IDENTIFIER = "unique_activate_identifier";
	public static final String ACTIVATE_TYPE_EFFECTIVE = "effective";
	public static final String ACTIVATE_TYPE_RENEW = "renew";
	public static final String ACTIVATE_TYPE_UPGRADE = "upgrade";
	public static final String ACTIVATE_TYPE_NEW = "new";
	public static String mLocalChannelFolderName = "activator";
	public static String mLocalChannelFileName = "channel.mp3";
	public static String mLocalRecommendChannelTAG = "recommend_channel_code";
	public static String mLocalTokenTAG = "dialer_token";
	
	/**
	 * One shared listener receives both the token and the recommended-channel callbacks.
	 */
	private static ITokenRequirer tokenRequirer = new EdenTokenListener();
	
	public static boolean activate(boolean renew){
		// The latest API call record in the "recent_api_*" keys is copied under
		// "activate_unexpected_*" keys, along with the renew flag. These writes happen before the
		// lock is taken.
		PrefUtil.setKey("activate_unexpected_new_or_renew", renew);
		final String apistr = PrefUtil.getKeyString("recent_api_call", "");
		final String apitoken = PrefUtil.getKeyString("recent_api_token", "");
		final int apiresult = PrefUtil.getKeyInt("recent_api_result", -1);
		final String apiresponse = PrefUtil.getKeyString("recent_api_response", "");

		PrefUtil.setKey("activate_unexpected_api", apistr);
		PrefUtil.setKey("activate_unexpected_token", apitoken);
		PrefUtil.setKey("activate_unexpected_result", apiresult);
		PrefUtil.setKey("activate_unexpectec_response", apiresponse);

		// The class lock keeps this call apart from freshActivate and effectiveActivate, which
		// share the static state.
		synchronized (Activator.class) {
			return doActivate(renew ? ACTIVATE_TYPE_RENEW : ACTIVATE_TYPE_NEW);
		}
	}
	
	public static void freshActivate(){
		synchronized (Activator.class) {
			// Does nothing once IS_ACTIVATED is true. Otherwise it retries with the stored type,
			// which is NEW by default.
			boolean val = PrefUtil.getKeyBoolean(IS_ACTIVATED, false);
			if(!val)
			{
				String activateType = PrefUtil.getKeyString(ACTIVATE_TYPE, ACTIVATE_TYPE_NEW);
				doActivate(activateType);
			}
		}
	}
	
	public static boolean effectiveActivate(){
		synchronized(Activator.class){
			// The effective type is not throttled, so every call reaches EdenActive.
			return doActivate(ACTIVATE_TYPE_EFFECTIVE);
		}
	}
	
	private static boolean doActivate(String activateType){
		// Throttle for NEW and RENEW only. For example, a call 3,600,000 ms after markActivated
		// gives a delay below 86,400,000, so it returns true without contacting the library.
		// lastActivateType is left unchanged in that case.
		if(activateType.equals(ACTIVATE_TYPE_NEW) || activateType.equals(ACTIVATE_TYPE_RENEW)){
			long delay = System.currentTimeMillis() - lastActivateTime;
			if(delay < MAX_ACTIVATE_DELAY){
				return true;
			}
		}
		lastActivateType = activateType;
		ActivateType type;
		if(activateType.equals(ACTIVATE_TYPE_NEW)){
			type = ActivateType.NEW;
		}else if(activateType.equals(ACTIVATE_TYPE_RENEW)){
			type = ActivateType.RENEW;
		}else if(activateType.equals(ACTIVATE_TYPE_UPGRADE)){
			type = ActivateType.UPGRADE;
		}else if(activateType.equals(ACTIVATE_TYPE_EFFECTIVE)){
			type = ActivateType.EFFECTIVE;
		}else{
			// An unknown string falls back to NEW but was never throttled, because the check above
			// compares the raw string.
			type = ActivateType.NEW;
		}
		DebugLog.logDebug(Activator.class, "ativate type: %s", type.toString());
		// The token and channel requests are made on every call that gets past the throttle, right
		// after activation starts.
		EdenActive.activate(type, AppContext2.getContext());
		EdenActive.getToken(AppContext2.getContext(), tokenRequirer);
		EdenActive.getRecommendChannel(AppContext2.getContext(), tokenRequirer);
		return activating;
	}
	
	static void markActivated(String activateType){
		// The identifier kept in PrefEssentialUtil is reused, so a new one is built only while it
		// is empty.
		String userIdentifier = PrefEssentialUtil.getKeyString("user_identifier", "");
		if(TextUtils.isEmpty(userIdentifier)){
			userIdentifier = getUniqueIdentifier();
			PrefEssentialUtil.setKey("user_identifier", userIdentifier);
		}
		// Copies it under KEY_UNIQUE_ACTIVATE_IDENTIFIER, which getUniqueIdentifier returns first
		// from then on.
		PrefUtil.setKey(KEY_UNIQUE_ACTIVATE_IDENTIFIER, userIdentifier);
		
		// An effective activation neither sets the flag nor restarts the 24-hour window.
		if(! activateType.equals(ACTIVATE_TYPE_EFFECTIVE)){
			PrefUtil.setKey(IS_ACTIVATED, true);
			lastActivateTime = System.currentTimeMillis();
		}
	}
	
	public static String getUniqueIdentifier() {
		// A stored identifier wins over anything built from the device.
		String identifier = PrefUtil.getKeyString(KEY_UNIQUE_ACTIVATE_IDENTIFIER, "");
		if(identifier.length() > 0){
			return identifier;
		}
		TelephonyManager telephonyManager = (TelephonyManager) AppContext2.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		String serialNumber = DeviceUtil.getSerialNumber(AppContext2.getContext());
		String androidId = Settings.Secure.getString(AppContext2.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// join up to two of the available ids
		int count = 0;
		// Order of preference is device id, serial number, then Android ID. The first two
		// non-empty values are trimmed and joined with "##". For example, a null device id, serial
		// "A1 " and Android ID "b2" give "A1##b2".
		String[] ids = new String[]{deviceId, serialNumber, androidId};
		for(int i = 0; i < ids.length; i++){
			if(ids[i] != null && ids[i].length() > 0){
				if(count > 0){
					identifier += "##" + ids[i].trim();
				}else{
					identifier = ids[i].trim();
				}
				count ++;
			}
			if(count >= 2){
				break;
			}
		}
		// With none of the three available, a random UUID is used. This method does not store it,
		// so separate calls can return different values.
		if(identifier.length() == 0){
			identifier = UUID.randomUUID().toString();
		}
		return identifier;
	}
	
	public static void getActivateInfo() {
        Context context = AppContext2.getContext();
        channelCode = ChannelUtil.getChannelCode(context);
        extraInfo = null;
        appVersion = String.valueOf(TPApplication.getVersionCode());
        osName = "Android";
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();
        simSerialNumber = tm.getSimSerialNumber();
        Locale locale = AppContext2.getContext().getResources().getConfiguration().locale;
        // Language plus the lower-cased country, for example "en" and "US" give "en-us".
        localeName = locale.getLanguage() + "-" + locale.getCountry().toLowerCase(
            Locale.ENGLISH);
        simOperator = tm.getSimOperator();
        manufacturer = Build.MANUFACTURER;
        sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        DisplayMetrics dm = AppContext2.getContext().getResources().getDisplayMetrics();
        // The longer side always comes first whatever the orientation. For example, a 1080 by 1920
        // portrait screen gives "1920*1080".
        int width = dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
        int height = dm.heightPixels <= dm.widthPixels ? dm.heightPixels : dm.widthPixels;
        screenSize = String.format(Locale.US, "%d*%d", width, height);
        densityDpi = String.valueOf(dm.densityDpi);
        uniqueIdentifierCopy = getUniqueIdentifier();
        double scaleFactor = ConfigHolder.getInstance().scaleFactor;
        // The local scaleFactor shadows the static field, hence the class prefix. Locale.US keeps
        // the decimal point, so 1.5 becomes "1.50".
        Activator.scaleFactor = String.format(Locale.US, "%.2f", scaleFactor);
	}
}
