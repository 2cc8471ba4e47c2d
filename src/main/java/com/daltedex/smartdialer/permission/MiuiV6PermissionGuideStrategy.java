package com.daltedex.smartdialer.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.assist.MiuiGuide;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PackageUtil;

/**
 * Guide for MIUI 6 and later: each key opens the security center's permission editor for this
 * app, and once it is in front the matching hint is shown over it. Showing the hint needs an
 * activity to start it from.
 */
public class MiuiV6PermissionGuideStrategy extends VendorPermissionGuide {

    private static final long GUIDE_DELAY = 500;

    public MiuiV6PermissionGuideStrategy(Context context) {
        super(context);
    }

    private boolean openEditor() {
        try {
            Intent intent = new Intent();
            intent.putExtra("extra_pkgname", context.getPackageName());
            intent.setClassName(PackageUtil.SECURITY_CENTER_PACKAGE, "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            openAppSettings();
            return false;
        }
    }

    private Intent generalGuide(int permissionType) {
        Intent intent = new Intent(activity, MiuiPermissionGeneralGuide.class);
        intent.putExtra("extra_permission_type", permissionType);
        return intent;
    }

    @Override
    protected void openPermissionSettings(boolean fromGuide) {
        super.openPermissionSettings(fromGuide);
        if (openEditor() && activity != null) {
            AppContext2.getInstance().getMainHandler().postDelayed(new StrategyActivityStarter(this, generalGuide(1)), GUIDE_DELAY);
        }
    }

    @Override
    protected void openAutoStartSettings() {
        super.openAutoStartSettings();
        if (openEditor() && activity != null) {
            AppContext2.getInstance().getMainHandler().postDelayed(new SecondStrategyActivityStarter(this, generalGuide(2)), GUIDE_DELAY);
        }
    }

    @Override
    protected void openNotificationSettings() {
        super.openNotificationSettings();
        if (openEditor() && activity != null) {
            AppContext2.getInstance().getMainHandler().postDelayed(
                    new ThirdStrategyActivityStarter(this, new Intent(activity, MiuiGuide.class)), GUIDE_DELAY);
        }
    }
}
