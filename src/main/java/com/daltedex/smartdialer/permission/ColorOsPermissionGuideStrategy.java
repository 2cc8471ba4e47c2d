package com.daltedex.smartdialer.permission;

import android.content.Context;

/**
 * The guide for ColorOS, whose safe center (com.coloros.safecenter) has the screens of the
 * OPPO guide.
 */
public class ColorOsPermissionGuideStrategy extends OppoPermissionGuideStrategy {

    public ColorOsPermissionGuideStrategy(Context context) {
        super(context);
    }
}
