/*
 * Runnable that checks whether a package is installed and, if it is, logs a stats event tagged
 * with where the install came from. Any lookup or runtime failure is swallowed, so nothing is
 * logged then.
 */
package com.daltedex.smartdialer.utils;

import android.content.pm.PackageManager;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;

import java.util.HashMap;

final class InstallReportTask implements Runnable {

	final String packageName;
	final String installFrom;

	InstallReportTask(String pkgName, String from) {
		packageName = pkgName;
		installFrom = from;
	}

	@Override
	public void run() {
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, which skips the
			// logging below.
			AppContext2.getContext().getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			HashMap<String, Object> kv = new HashMap<String, Object>();
			kv.put("install_success", 1);
			kv.put("install_from", installFrom);
			StatsLogger.logEvent("path_toutiao", kv);
		} catch (PackageManager.NameNotFoundException e) {
		} catch (RuntimeException e) {
		}
	}
}
