/*
 * Handles the dialog's confirm button. It records 1 under startup_confirm_dialog in the guide's
 * statsMap, dismisses the dialog and then finishes the startup guide activity.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class ConfirmClickListener implements View.OnClickListener {
    private final MiuiPermissionStartupGuide owner;
    private final ConfirmDialog dialog;

    ConfirmClickListener(MiuiPermissionStartupGuide owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.statsMap.put("startup_confirm_dialog", 1);
        dialog.dismiss();
        owner.finish();
    }
}
