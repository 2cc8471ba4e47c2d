/*
 * Runs when the startup confirm dialog is cancelled. It records 3 under startup_confirm_dialog in
 * the guide's statsMap, beside 1 for confirm and 2 for the cancel button.
 */
package com.daltedex.smartdialer.permission;

import android.content.DialogInterface;

class StartupCancelListener implements DialogInterface.OnCancelListener {
    private final MiuiPermissionStartupGuide owner;

    StartupCancelListener(MiuiPermissionStartupGuide owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.statsMap.put("startup_confirm_dialog", 3);
    }
}
