package com.daltedex.smartdialer.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.daltedex.smartdialer.model.AppContext2;

import java.lang.reflect.Method;

/**
 * What the phone's maker and system are: the vendor systems that manage permissions, auto start
 * and background work themselves, and the window type for overlays.
 */
public class DeviceUtil {

	/**
	 * A system property, or "" when it is not set or can't be read.
	 */
	private static String getSystemProperty(String key)
	{
		try
		{
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			String value = (String) get.invoke(null, key, "");
			return value == null ? "" : value;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	private static boolean isManufacturer(String name)
	{
		return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
	}

	private static String getMiuiVersion()
	{
		return getSystemProperty("ro.miui.ui.version.name");
	}

	public static boolean isMiui()
	{
		return !TextUtils.isEmpty(getMiuiVersion());
	}

	public static boolean isMiuiV5()
	{
		return "V5".equals(getMiuiVersion());
	}

	public static boolean isMiuiV6()
	{
		return "V6".equals(getMiuiVersion());
	}

	public static boolean isMiuiV7()
	{
		return "V7".equals(getMiuiVersion());
	}

	public static boolean isMiuiV8()
	{
		return "V8".equals(getMiuiVersion());
	}

	/**
	 * Such as "EmotionUI_3.0", or null off Huawei's system.
	 */
	public static String getEmuiVersion()
	{
		String version = getSystemProperty("ro.build.version.emui");
		return TextUtils.isEmpty(version) ? null : version;
	}

	public static boolean isHuawei()
	{
		return isManufacturer("huawei") || isManufacturer("honor");
	}

	private static boolean isFlyme()
	{
		return isManufacturer("meizu") || Build.DISPLAY.toLowerCase().contains("flyme");
	}

	private static boolean isColorOs()
	{
		return isManufacturer("oppo") || !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
	}

	private static boolean isVivo()
	{
		return isManufacturer("vivo");
	}

	public static boolean isAliYunos()
	{
		return !TextUtils.isEmpty(getSystemProperty("ro.yunos.version"));
	}

	/** Xiaomi's MIUI. */
	public static boolean isVendorRomOne()
	{
		return isMiui();
	}

	/** Huawei's EMUI. */
	public static boolean isVendorRomTwo()
	{
		return getEmuiVersion() != null || isHuawei();
	}

	/** Meizu's Flyme. */
	public static boolean isVendorRomThree()
	{
		return isFlyme();
	}

	/** OPPO's ColorOS. */
	public static boolean isVendorRomFour()
	{
		return isColorOs();
	}

	public static boolean isCustomRom()
	{
		return isVendorRomOne() || isVendorRomTwo() || isVendorRomThree() || isVendorRomFour() || isVivo() || isAliYunos();
	}

	/** A system with its own permission manager, asking again for each permission. */
	public static boolean isPermissionManagedRom()
	{
		return isMiui() || isFlyme();
	}

	public static boolean hasPermissionManager()
	{
		return isPermissionManagedRom() || isVendorRomTwo() || isColorOs() || isVivo();
	}

	/** A system that keeps apps from starting at boot unless the user allows it. */
	public static boolean isAutobootRestrictedRom()
	{
		return isMiui() || isColorOs() || isVivo();
	}

	public static boolean hasAutoStartManager()
	{
		return isAutobootRestrictedRom() || isVendorRomTwo();
	}

	/** A system that stops background work of apps the user has not allowed. */
	public static boolean isBackgroundRestrictedRom()
	{
		return isVendorRomTwo() || isColorOs() || isVivo();
	}

	public static boolean isRestrictedBackgroundRom()
	{
		return isBackgroundRestrictedRom();
	}

	/** A system whose power manager ends idle apps. */
	public static boolean isPowerManagedRom()
	{
		return isVendorRomTwo() || isMiui();
	}

	public static boolean hasFloatWindowManager()
	{
		return isMiui() || isVendorRomTwo() || isFlyme() || isColorOs() || isVivo();
	}

	/** A device where the system may refuse writing to the contacts. */
	public static boolean isRestrictedDevice()
	{
		return isPermissionManagedRom() || isVendorRomTwo() || isColorOs();
	}

	public static boolean isPermissionCheckRequired()
	{
		return isRestrictedDevice();
	}

	/** Contact accounts can be read only in part. */
	public static boolean isAccountAccessLimited()
	{
		return isFlyme();
	}

	/** Contact accounts can't be read at all. */
	public static boolean isAccountAccessDisabled()
	{
		return isAliYunos();
	}

	/** Permissions are set in the system's app details screen. */
	public static boolean useAppDetailsForPermission()
	{
		return isMiui() || isColorOs() || isVivo();
	}

	public static boolean isLowPerformanceDevice()
	{
		ActivityManager am = (ActivityManager) AppContext2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		return am != null && am.isLowRamDevice() || Runtime.getRuntime().availableProcessors() < 2;
	}

	/**
	 * The type for windows shown over other apps.
	 */
	@SuppressWarnings("deprecation")
	public static int getOverlayWindowType()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		return WindowManager.LayoutParams.TYPE_PHONE;
	}

	public static int getWindowType()
	{
		return getOverlayWindowType();
	}

	public static String getOsName()
	{
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getOSName()
	{
		return getOsName();
	}

	/**
	 * The device's Android id, which stands in for the hardware serial apps may no longer read.
	 */
	public static String getSerialNumber(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
