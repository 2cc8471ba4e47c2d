/*
 * Represents a plugin that is an installed application by wrapping a context created for that
 * package. The constructor reads the package's metadata once; if that lookup fails, packageInfo
 * stays null and supportsSound reports false. Both location and apk path are the package name
 * rather than a file path, and uninstalling hands the package to the system uninstaller through an
 * ACTION_DELETE intent.
 */
package com.daltedex.smartdialer.attached;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class InstalledPackageContext extends ContextWrapper implements PluginPackage
{
    private PackageInfo packageInfo;

	public InstalledPackageContext(Context newBase)
	{
		super(newBase);
		try
		{
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS );
		}
		catch (PackageManager.NameNotFoundException e)
		{
            e.printStackTrace();
		}
	}

	@Override
	public String getApkPath() {
		return getPackageName();
	}
	
	@Override
	public void uninstall() {
		String packageToUri = "package:" + this.getPackageName();
		Uri packageUri = Uri.parse(packageToUri);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
		// The wrapped context is not an Activity, and starting an activity from such a context
		// requires FLAG_ACTIVITY_NEW_TASK.
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(uninstallIntent);
	}
	
	@Override
	public String getLocation() {
		return this.getPackageName();
	}
	
	@Override
	public boolean supportsSound() {
		boolean supportsSound = false;
		if (packageInfo != null && packageInfo.applicationInfo.metaData != null) {
			Object meta = packageInfo.applicationInfo.metaData.get("support_sound");
			if (meta != null) {
				// The cast expects a boolean meta-data value; a value of another type throws
				// ClassCastException here.
				supportsSound = (Boolean) meta;
			}
		}
		return supportsSound;
	}

}
