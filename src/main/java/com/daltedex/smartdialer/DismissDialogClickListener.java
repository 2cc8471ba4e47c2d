package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Negative button of the delete confirmation; it only closes the dialog.
 */
class DismissDialogClickListener implements View.OnClickListener {
    final CallLogLongPressListener owner;
    final ConfirmDialog dialog;

    DismissDialogClickListener(CallLogLongPressListener owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
