/*
 * Handles the negative button of the delete-excluded-number confirm dialog: it only dismisses the
 * dialog and leaves the exclusion list unchanged.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CancelDeleteExcludedListener implements View.OnClickListener {
    final DeleteExcludedClickListener parent;
    final ConfirmDialog dialog;

    CancelDeleteExcludedListener(DeleteExcludedClickListener parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
