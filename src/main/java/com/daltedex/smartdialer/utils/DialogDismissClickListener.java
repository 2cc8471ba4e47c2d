/*
 * Dismisses the given confirm dialog on any click. The clicked view is ignored and no other state
 * is touched.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DialogDismissClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    DialogDismissClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
