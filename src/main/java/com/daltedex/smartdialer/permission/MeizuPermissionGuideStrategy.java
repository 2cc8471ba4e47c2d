package com.daltedex.smartdialer.permission;

import android.content.Context;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;

/**
 * Guide for Meizu phones, whose security app grants the permissions in this app's settings
 * screen. Coming back from the guide also refreshes the location the app reports from.
 */
public class MeizuPermissionGuideStrategy extends VendorPermissionGuide {

    public MeizuPermissionGuideStrategy(Context context) {
        super(context);
    }

    @Override
    protected String getManufacturer() {
        return context.getString(R.string.meizu_manufacturer);
    }

    @Override
    protected void openPermissionSettings(boolean fromGuide) {
        super.openPermissionSettings(fromGuide);
        openAppSettings();
    }

    @Override
    protected void openAutoStartSettings() {
        super.openAutoStartSettings();
        openAppSettings();
    }

    @Override
    protected void openNotificationSettings() {
        super.openNotificationSettings();
        openAppSettings();
    }

    @Override
    protected void recheckPermissions() {
        super.recheckPermissions();
        AppContext2.getInstance().getHandler().post(new ReportRunnable(this));
    }
}
