/*
 * Click handler that only dismisses the confirmation dialog, leaving the edit view unchanged.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CancelListener implements View.OnClickListener {
    final EditPersonBaseView owner;
    final ConfirmDialog dialog;

    CancelListener(EditPersonBaseView baseView, ConfirmDialog confirmDialog) {
        owner = baseView;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View clicked) {
        dialog.dismiss();
    }
}
