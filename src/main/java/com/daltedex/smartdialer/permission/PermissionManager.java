package com.daltedex.smartdialer.permission;

import android.content.Context;

import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.PackageUtil;

/**
 * Picks the permission guide that fits this phone, from the ROM and the vendor security apps
 * that are installed; phones without any known one get the default guide.
 */
public class PermissionManager {

    public static PermissionGuideStrategy getStrategy(Context context) {
        if (PackageUtil.isPackageInstalled("com.huawei.systemmanager")) {
            return new HuaweiPermissionGuide(context);
        }
        if (DeviceUtil.isMiuiV6() || DeviceUtil.isMiuiV7() || DeviceUtil.isMiuiV8()) {
            return new MiuiV6PermissionGuideStrategy(context);
        }
        if (PackageUtil.isPackageInstalled(PackageUtil.COLOROS_SAFE_PACKAGE)) {
            return new ColorOsPermissionGuideStrategy(context);
        }
        if (PackageUtil.isPackageInstalled(PackageUtil.OPPO_SAFE_PACKAGE)) {
            return new OppoPermissionGuideStrategy(context);
        }
        if (PackageUtil.isPackageInstalled("com.iqoo.secure")) {
            return new VivoPermissionGuideStrategy(context);
        }
        if (PackageUtil.isPackageInstalled("com.meizu.safe")) {
            return new MeizuPermissionGuideStrategy(context);
        }
        if (PackageUtil.isPackageInstalled("com.zte.heartyservice") && ZtePermissionGuideStrategy.detectZteVersion() >= 1) {
            return new ZtePermissionGuideStrategy(context);
        }
        for (String samsungPackage : PackageUtil.SAMSUNG_MANAGER_PACKAGES) {
            if (PackageUtil.isPackageInstalled(samsungPackage)) {
                return new SamsungPermissionGuideStrategy(context);
            }
        }
        return new DefaultPermissionGuide(context);
    }
}
