/*
 * Cancel handler for the permission denial dialog that records false under the given key in the
 * map and logs the whole map as a path_permission_denial stat.
 */
package com.daltedex.smartdialer.permission;

import android.content.DialogInterface;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.Map;

class DenialCancelListener implements DialogInterface.OnCancelListener {
    final MiuiV6PermissionDenialActivity activity;
    final Map permissionMap;
    final String permissionKey;

    DenialCancelListener(MiuiV6PermissionDenialActivity activity, Map permissionMap, String permissionKey) {
        this.activity = activity;
        this.permissionMap = permissionMap;
        this.permissionKey = permissionKey;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Writes into the caller's map in place, so the false entry stays in it after logging.
        permissionMap.put(permissionKey, false);
        StatsLogger.record("path_permission_denial", permissionMap);
    }
}
