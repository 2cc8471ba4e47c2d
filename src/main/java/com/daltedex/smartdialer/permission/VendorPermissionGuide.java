package com.daltedex.smartdialer.permission;

import android.content.Context;
import android.os.Build;

import com.daltedex.common.R;

import java.util.ArrayList;

/**
 * Guide for phones whose security app manages auto start, floating windows and background
 * protection: all three keys, titled with the vendor's name.
 */
public abstract class VendorPermissionGuide extends PermissionGuideStrategy {

    public VendorPermissionGuide(Context context) {
        super(context);
    }

    /** The vendor's name as shown in titles. */
    protected String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public ArrayList<String> getPermissionKeys(int type) {
        ArrayList<String> keys = new ArrayList<String>();
        if (type == 0) {
            keys.add("autoboot_permission");
            keys.add("toast_permission");
            keys.add("background_protect_permission");
        } else if (type == 1) {
            keys.add("autoboot_permission");
            keys.add("background_protect_permission");
        } else if (type == 2) {
            keys.add("background_protect_permission");
        } else if (type == 3) {
            keys.add("toast_permission");
        } else if (type == 5) {
            keys = getSettingPermissionKeys();
        }
        return keys;
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.permission_guide_title, getManufacturer());
    }

    @Override
    protected String getPermissionTitle(String key, int type) {
        if (type == 1) {
            return context.getString(R.string.important_permission_guide_title, getManufacturer());
        } else if (type == 0) {
            return context.getString(R.string.permission_title_tutorial);
        } else if ("toast_permission".equals(key)) {
            return context.getString(R.string.permission_title_toast_single);
        }
        return getTitle();
    }
}
