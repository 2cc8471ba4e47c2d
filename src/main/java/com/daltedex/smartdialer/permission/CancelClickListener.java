/*
 * Handles the dialog's cancel button. It records 2 under startup_confirm_dialog in the guide's
 * statsMap and closes the dialog, leaving the guide open.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CancelClickListener implements View.OnClickListener {
    private final MiuiPermissionStartupGuide owner;
    private final ConfirmDialog dialog;

    CancelClickListener(MiuiPermissionStartupGuide owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Same slot as confirm (1) and StartupCancelListener (3), so the last outcome written
        // wins.
        owner.statsMap.put("startup_confirm_dialog", 2);
        dialog.dismiss();
    }
}
