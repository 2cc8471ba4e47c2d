/*
 * Shows a count badge on this app's launcher icon by sending a broadcast in the format a
 * particular home screen app listens for. updateBadge first finds the package of the current
 * default home activity and the class of this app's launch activity. It then picks the broadcast
 * by matching the home package against five known package names, two of which share one format;
 * any other launcher is sent nothing. The lookup helpers return null instead of throwing, and
 * updateBadge stops silently when either result is null.
 */
package com.daltedex.smartdialer.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class LauncherBadge {

	/**
	 * newCount goes into each broadcast unchanged, including 0. Any exception while building or
	 * sending is logged and swallowed.
	 */
	public static void updateBadge(int newCount) {
		String launcherClassName = getLauncherClassName();
		String packageName = getLauncherPackageName();
		if (launcherClassName == null || packageName == null) {
			return;
		}
		try {
			if ("com.sec.android.app.launcher".equals(packageName) || "com.sec.android.app.twlauncher".equals(packageName)) {
				DebugLog.info("Casey", "samsung setBadge:" + newCount);

				Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
				intent.putExtra("badge_count", newCount);
				intent.putExtra("badge_count_package_name", AppContext2.getContext().getPackageName());
				intent.putExtra("badge_count_class_name", launcherClassName);
				AppContext2.getContext().sendBroadcast(intent);
			} else if ("com.sonyericsson.home".equals(packageName)) {
				DebugLog.info("Casey", "sony setBadge:" + newCount + "|" + launcherClassName);
				Intent intent = new Intent();
				intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
				intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClassName);
				// The badge message is shown only for a positive count, and the count itself is
				// sent as text.
				intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", newCount > 0);
				intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(newCount));
				intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", AppContext2.getContext().getPackageName());
				AppContext2.getContext().sendBroadcast(intent);
			} else if ("com.htc.launcher".equals(packageName)) {
				DebugLog.info("Casey", "htc setBadge:" + newCount);
				// This launcher gets two broadcasts: one keyed by the flattened short component
				// name of the launch activity, and one keyed by package name.
				Intent intent = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
				intent.putExtra("com.htc.launcher.extra.COMPONENT"
						, new ComponentName(getAppPackageName(), launcherClassName).flattenToShortString());
				intent.putExtra("com.htc.launcher.extra.COUNT", newCount);
				AppContext2.getContext().sendBroadcast(intent);
				Intent intent2 = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
				intent2.putExtra("packagename", getAppPackageName());
				intent2.putExtra("count", newCount);
				AppContext2.getContext().sendBroadcast(intent2);
			} else if ("com.lge.launcher2".equals(packageName)) {
				DebugLog.info("Casey", "lg setBadge:" + newCount);
				// Uses the same action and extras as the first branch.
				Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
				intent.putExtra("badge_count", newCount);
				intent.putExtra("badge_count_package_name", AppContext2.getContext().getPackageName());
				intent.putExtra("badge_count_class_name", launcherClassName);
				AppContext2.getContext().sendBroadcast(intent);
			}
		} catch (Exception e) {
			DebugLog.printException(e);
		}
	}

	/**
	 * Resolves the default activity for MAIN with the HOME category. A null resolution makes the
	 * field access throw, which is caught and returned as null.
	 */
	public static String getLauncherPackageName() {
		try {
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
			resolveIntent.addCategory(Intent.CATEGORY_HOME);
			PackageManager pm = AppContext2.getContext().getPackageManager();
			ResolveInfo resolveInfo = pm.resolveActivity(resolveIntent, PackageManager.MATCH_DEFAULT_ONLY);
			String currentHomePackage = resolveInfo.activityInfo.packageName;
			return currentHomePackage;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Class name of the activity the package manager would launch for this app. It returns null
	 * when there is no launch intent or no component.
	 */
	public static String getLauncherClassName() {
		try {
			PackageManager pm = AppContext2.getContext().getPackageManager();
			Intent launchIntent = pm.getLaunchIntentForPackage(AppContext2.getContext().getPackageName());
			ComponentName cn = launchIntent.getComponent();
			String className = cn.getClassName();
			return className;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getAppPackageName() {
		String pkname = AppContext2.getContext().getPackageName();
		return pkname;
	}

}
