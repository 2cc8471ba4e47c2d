/*
 * Dismisses the confirm dialog it was given and then finishes the receive activity. Unlike
 * ReceiveCloseListener, it takes the dialog as an argument instead of reading the activity's
 * exitDialog.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class ReceiveDialogExitListener implements View.OnClickListener {

    final ReceiveContactsActivity activity;

    final ConfirmDialog dialog;

    ReceiveDialogExitListener(ReceiveContactsActivity a, ConfirmDialog d) {
        this.activity = a;
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
