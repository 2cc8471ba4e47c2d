/*
 * Finishes the denial activity whenever its dialog is dismissed, so the screen closes along with
 * the dialog however it was dismissed.
 */
package com.daltedex.smartdialer.permission;

import android.content.DialogInterface;

class DenialDismissListener implements DialogInterface.OnDismissListener {
    final MiuiV6PermissionDenialActivity activity;

    DenialDismissListener(MiuiV6PermissionDenialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
