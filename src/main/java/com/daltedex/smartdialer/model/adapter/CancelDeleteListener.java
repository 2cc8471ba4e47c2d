/*
 * Click handler for the negative button of the delete-group confirmation dialog; it only dismisses
 * the dialog.
 */
package com.daltedex.smartdialer.model.adapter;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CancelDeleteListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final GroupManagerAdapter adapter;

    CancelDeleteListener(GroupManagerAdapter adapter, ConfirmDialog confirmDialog) {
        this.adapter = adapter;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
