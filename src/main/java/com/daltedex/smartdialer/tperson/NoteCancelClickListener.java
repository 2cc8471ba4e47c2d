/*
 * Cancel button of the note dialog: dismisses it, leaving the stored note and the page unchanged.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class NoteCancelClickListener implements View.OnClickListener {
    final DetailAction.NoteAction action;
    final ConfirmDialog dialog;

    NoteCancelClickListener(DetailAction.NoteAction action, ConfirmDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
