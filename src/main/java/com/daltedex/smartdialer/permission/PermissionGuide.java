package com.daltedex.smartdialer.permission;

import android.content.Context;

/**
 * Whether this phone restricts the app in ways its permission guide can help with.
 */
public class PermissionGuide {

    private static PermissionGuide instance;

    private final Context context;

    private PermissionGuide(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PermissionGuide getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionGuide(context);
        }
        return instance;
    }

    /** True on a restricting ROM whose guide has permissions to show. */
    public boolean needGuide() {
        return PermissionGuideHelper.needsPermissionGuide()
                && !PermissionManager.getStrategy(context).getPermissionKeys(5).isEmpty();
    }
}
