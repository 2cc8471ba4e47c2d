package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Positive button of the delete confirmation. It closes the dialog first, then deletes the contact
 * by id, without checking the id for 0.
 */
class DeleteContactClickListener implements View.OnClickListener {
    final CallLogLongPressListener owner;
    final ConfirmDialog dialog;
    final long contactId;

    DeleteContactClickListener(CallLogLongPressListener owner, ConfirmDialog dialog, long contactId) {
        this.owner = owner;
        this.dialog = dialog;
        this.contactId = contactId;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AppContext2.getInst().getContactOperator().deleteContact(contactId);
    }
}
