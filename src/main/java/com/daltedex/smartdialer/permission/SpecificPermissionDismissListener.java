/*
 * Click handler that only dismisses the confirm dialog, leaving the permission activity open; its
 * activity reference is not read in onClick.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class SpecificPermissionDismissListener implements View.OnClickListener {

    final SpecificPermissionActivity activity;
    final ConfirmDialog dialog;

    SpecificPermissionDismissListener(SpecificPermissionActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
