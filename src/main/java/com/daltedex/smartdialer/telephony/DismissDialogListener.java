/*
 * Click handler that only dismisses the given ConfirmDialog; onClick never uses the CallDialer
 * reference it also holds.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DismissDialogListener implements View.OnClickListener {

    final CallDialer owner;
    final ConfirmDialog dialog;

    DismissDialogListener(CallDialer owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
