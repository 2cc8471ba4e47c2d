/*
 * Negative button of the add-keyword dialog: dismisses the dialog it was built with, discarding
 * whatever was typed and storing nothing.
 */
package com.daltedex.smartdialer.sms;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CancelClickListener implements View.OnClickListener {

    final BlockSmsKeysListener parent;

    final ConfirmDialog dialog;

    CancelClickListener(BlockSmsKeysListener parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
