package com.daltedex.smartdialer.permission;

import android.content.DialogInterface;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.Map;

/**
 * Runs when the denial dialog is cancelled. It writes false under key into the settings map and
 * records the whole map as a path_permission_denial stats event.
 */
class MiuiV5DenialCancelListener implements DialogInterface.OnCancelListener {
    final MiuiV5PermissionDenialActivity owner;
    /**
     * OpenCommonActivityClickListener records true under its key the same way, so this entry tells
     * the two outcomes apart.
     */
    final Map settings;
    final String key;

    MiuiV5DenialCancelListener(MiuiV5PermissionDenialActivity owner, Map settings, String key) {
        this.owner = owner;
        this.settings = settings;
        this.key = key;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        settings.put(key, false);
        StatsLogger.record("path_permission_denial", settings);
    }
}
