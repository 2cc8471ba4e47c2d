/*
 * Handles the negative button of the delete-confirmation dialog by closing it without deleting
 * anything; the stored owner is not read.
 */
package com.daltedex.smartdialer.pref;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DismissClickListener implements View.OnClickListener {

    final GestureItemClickListener owner;
    final ConfirmDialog dialog;

    DismissClickListener(GestureItemClickListener owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }

}
