/*
 * Finishes MiuiV5PermissionDenialActivity whenever its dialog is dismissed, whether through
 * dismiss() or through cancel, which also dismisses.
 */
package com.daltedex.smartdialer.permission;

import android.content.DialogInterface;

class MiuiV5DenialDismissListener implements DialogInterface.OnDismissListener {
    final MiuiV5PermissionDenialActivity owner;

    MiuiV5DenialDismissListener(MiuiV5PermissionDenialActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.finish();
    }
}
