package com.daltedex.smartdialer.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.PlainSearchItem;
import com.daltedex.smartdialer.model.provider.SearchResultItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Installed apps: whether one is there, its version, starting it, installing an apk, and the app
 * search that the search lists show beside contacts.
 */
public class PackageUtil {

	/** Xiaomi's security center. */
	public static final String SECURITY_CENTER_PACKAGE = "com.miui.securitycenter";
	/** Xiaomi's permission manager of older systems. */
	public static final String PERMISSION_MANAGER_PACKAGE = "com.lbe.security.miui";
	/** ColorOS's safe center. */
	public static final String SAFE_CENTER_PACKAGE = "com.coloros.safecenter";
	public static final String COLOROS_SAFE_PACKAGE = SAFE_CENTER_PACKAGE;
	/** OPPO's safe center of older systems. */
	public static final String OPPO_SAFE_PACKAGE = "com.oppo.safe";
	/** The packages that export the safe center's permission screen, the first one first. */
	public static final String[] OPPO_SAFE_CENTER_EXPORTED_PACKAGES = {"com.color.safecenter", SAFE_CENTER_PACKAGE};
	/** Samsung's memory manager, then its smart manager. */
	public static final String[] SAMSUNG_MANAGER_PACKAGES = {"com.samsung.memorymanager", "com.samsung.android.sm"};
	/** A security app that may hold back incoming messages, such as a login code. */
	public static final String TARGET_PACKAGE = "com.qihoo360.mobilesafe";

	/** Other dialers and caller id apps, with their names at the same index. */
	public static final String[] RIVAL_PACKAGES = {"com.truecaller", "com.google.android.dialer", "com.contapps.android"};
	private static final String[] RIVAL_NAMES = {"Truecaller", "Phone by Google", "Contacts+"};
	/** Dialers whose own call screen may cover this app's call toast. */
	public static final String[] dialerPackages = RIVAL_PACKAGES;

	private static volatile List<ResolveInfo> launchableApps;

	private static Context context()
	{
		return AppContext2.getContext();
	}

	public static boolean isPackageInstalled(String packageName)
	{
		if (TextUtils.isEmpty(packageName))
			return false;
		try
		{
			context().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public static boolean isInstalled(String packageName)
	{
		return isPackageInstalled(packageName);
	}

	public static boolean isAppInstalled(String packageName)
	{
		return isPackageInstalled(packageName);
	}

	public static boolean isAnyPackageInstalled(String[] packageNames)
	{
		for (String packageName : packageNames)
		{
			if (isPackageInstalled(packageName))
				return true;
		}
		return false;
	}

	public static String getRivalName(int index)
	{
		return RIVAL_NAMES[index];
	}

	/**
	 * The installed version name, or null when the package is not installed.
	 */
	public static String getVersionName(String packageName)
	{
		try
		{
			return context().getPackageManager().getPackageInfo(packageName, 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * Starts the given activity of the package, or its launcher activity when none is named.
	 */
	public static boolean launchPackage(String packageName, String activityName)
	{
		Intent intent;
		if (!TextUtils.isEmpty(activityName))
		{
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(packageName, activityName));
		}
		else
		{
			intent = context().getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent == null)
				return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context().startActivity(intent);
			return true;
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static boolean launchInstalledApp(String packageName, String activityName)
	{
		return launchPackage(packageName, activityName);
	}

	public static boolean installApk(String path)
	{
		return PopupUtils.installApk(context(), path);
	}

	/**
	 * Keeps where an app to be installed came from, under the given key.
	 */
	public static void saveReferrer(String key, String referrer)
	{
		PrefUtil.setKey(key, referrer);
	}

	public static void markInstallSource(String key, String source)
	{
		saveReferrer(key, source);
	}

	public static boolean isAbroadGuideForced()
	{
		return PrefUtil.getKeyBoolean("force_show_abroad_guide", false);
	}

	public static boolean isAbroadGuideAllowed()
	{
		return PrefUtil.getKeyBoolean("allow_abroad_guide", false);
	}

	/**
	 * Reloads the list of apps that have a launcher entry, which the app search reads.
	 */
	public static void runTask()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchableApps = context().getPackageManager().queryIntentActivities(intent, 0);
	}

	/**
	 * The launchable apps whose name holds the query, ignoring case; with prefixOnly, whose name
	 * starts with it.
	 */
	public static List<SearchResultItem> searchApps(String query, boolean prefixOnly)
	{
		if (launchableApps == null)
			runTask();
		List<SearchResultItem> result = new ArrayList<SearchResultItem>();
		if (TextUtils.isEmpty(query))
			return result;
		String lowerQuery = query.toLowerCase(Locale.US);
		PackageManager pm = context().getPackageManager();
		for (ResolveInfo info : launchableApps)
		{
			CharSequence label = info.loadLabel(pm);
			if (label == null)
				continue;
			String name = label.toString();
			String lowerName = name.toLowerCase(Locale.US);
			if (prefixOnly ? lowerName.startsWith(lowerQuery) : lowerName.contains(lowerQuery))
			{
				result.add(new PlainSearchItem(name, null, null, info.activityInfo.packageName));
			}
		}
		return result;
	}
}
