/*
 * Cancel handler for a dialog in the permission activity; onCancel ignores the event, so
 * cancelling changes no activity or guide state.
 */
package com.daltedex.smartdialer.permission;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final SpecificPermissionActivity activity;

    DialogCancelListener(SpecificPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
