package com.daltedex.smartdialer.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PackageUtil;

/**
 * Guide for vivo phones: each key opens the i Manager (com.iqoo.secure), and the general vivo
 * hint is shown over it.
 */
public class VivoPermissionGuideStrategy extends VendorPermissionGuide {

    private static final String PACKAGE_SECURE = "com.iqoo.secure";
    private static final long GUIDE_DELAY = 500;

    /** The major version of the i Manager, for example 2 for "2.1.0"; -1 when it cannot be read. */
    public static int detectVivoVersion() {
        try {
            return Integer.valueOf(PackageUtil.getVersionName(PACKAGE_SECURE).split("\\.")[0]);
        } catch (Exception e) {
            return -1;
        }
    }

    public VivoPermissionGuideStrategy(Context context) {
        super(context);
    }

    private Intent secureIntent() {
        Intent intent = new Intent();
        intent.setClassName(PACKAGE_SECURE, "com.iqoo.secure.MainGuideActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Intent guideIntent(int permissionType) {
        Intent intent = new Intent(context, VivoPermissionGeneralGuide.class);
        intent.putExtra("extra_permission_type", permissionType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private boolean openSecure() {
        try {
            context.startActivity(secureIntent());
            return true;
        } catch (ActivityNotFoundException e) {
            openAppSettings();
            return false;
        }
    }

    @Override
    protected void openPermissionSettings(boolean fromGuide) {
        super.openPermissionSettings(fromGuide);
        if (openSecure()) {
            AppContext2.getInstance().getMainHandler().postDelayed(new VivoLaunchIntentTask(this, guideIntent(1)), GUIDE_DELAY);
        }
    }

    @Override
    protected void openAutoStartSettings() {
        super.openAutoStartSettings();
        if (openSecure()) {
            AppContext2.getInstance().getMainHandler().postDelayed(new VivoLaunchIntentTaskSecond(this, guideIntent(2)), GUIDE_DELAY);
        }
    }

    @Override
    protected void openNotificationSettings() {
        super.openNotificationSettings();
        if (openSecure()) {
            AppContext2.getInstance().getMainHandler().postDelayed(new VivoLaunchIntentTaskThird(this, guideIntent(3)), GUIDE_DELAY);
        }
    }
}
