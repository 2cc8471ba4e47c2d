/*
 * Static entry points that decide whether the device needs a permission guide and launch one. Both
 * checks combine ROM flags from DeviceUtil with installed-package probes. showPermissionGuide
 * either hands an autoboot request, operation 3, to a ColorOS or OPPO strategy, or asks the
 * device's strategy for the permission keys of the operation and starts SpecificPermissionActivity
 * with them.
 */
package com.daltedex.smartdialer.permission;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.PackageUtil;

import java.util.List;

public class PermissionGuideHelper {

	public static boolean needsPermissionGuide() {
		// Any single condition is enough, but ZTE counts only when its service package is
		// installed and its detected version is at least 1.
		return DeviceUtil.isAutobootRestrictedRom() || DeviceUtil.isBackgroundRestrictedRom() || DeviceUtil.isPermissionManagedRom() || DeviceUtil.isPowerManagedRom()
				|| PackageUtil.isPackageInstalled("com.huawei.systemmanager") || PackageUtil.isPackageInstalled(PackageUtil.OPPO_SAFE_PACKAGE)|| PackageUtil.isPackageInstalled("com.iqoo.secure")
				|| (PackageUtil.isPackageInstalled("com.zte.heartyservice") && ZtePermissionGuideStrategy.detectZteVersion() >= 1);
	}

	public static boolean needsLegacyPermissionGuide() {
		// vivo counts here only when its detected version is exactly 2.
		return DeviceUtil.isPermissionManagedRom() || PackageUtil.isPackageInstalled("com.huawei.systemmanager") ||
				PackageUtil.isPackageInstalled(PackageUtil.COLOROS_SAFE_PACKAGE) || PackageUtil.isPackageInstalled(PackageUtil.OPPO_SAFE_PACKAGE)
				|| (PackageUtil.isPackageInstalled("com.iqoo.secure") && VivoPermissionGuideStrategy.detectVivoVersion() == 2)
				|| PackageUtil.isPackageInstalled("com.meizu.safe");
	}

	public static void showPermissionGuide(Context context, int operation) {
		// ColorOS and OPPO have their own autoboot guides
		if (operation == 3) {
			// ColorOS is checked first, so a device with both safe packages gets the ColorOS
			// guide.
			if (PackageUtil.isPackageInstalled(PackageUtil.COLOROS_SAFE_PACKAGE)) {
				ColorOsPermissionGuideStrategy colorGuide = new ColorOsPermissionGuideStrategy(context);
				colorGuide.startPermissionGuide();
				return;
			} else if (PackageUtil.isPackageInstalled(PackageUtil.OPPO_SAFE_PACKAGE)) {
				OppoPermissionGuideStrategy oppoGuide = new OppoPermissionGuideStrategy(context);
				oppoGuide.startPermissionGuide();
				return;
			}
		}

		Intent intent = new Intent(context, SpecificPermissionActivity.class);
		List<String> keys = PermissionManager.getStrategy(context).getPermissionKeys(operation);
		// With a null or empty key list no activity starts; for example, the Samsung strategy
		// returns an empty list for operation 0.
		if (keys != null && keys.size() > 0) {
			// The list is copied into an array because the extra is stored as a String array.
			String[] selectedKeys = new String[keys.size()];
			for (int i = 0; i < keys.size(); ++i) {
				selectedKeys[i] = keys.get(i);
			}
			intent.putExtra("permission_list", selectedKeys);
			intent.putExtra("permission_list_type", -1);
			context.startActivity(intent);
		}
	}
}
