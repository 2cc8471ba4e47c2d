package com.daltedex.smartdialer.permission;

import android.content.DialogInterface;

class DenialDismissListener2 implements DialogInterface.OnDismissListener {
    final MiuiV5PermissionDenialActivity owner;

    DenialDismissListener2(MiuiV5PermissionDenialActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal of the dialog, whatever the cause, finishes the hosting activity.
        owner.finish();
    }
}
