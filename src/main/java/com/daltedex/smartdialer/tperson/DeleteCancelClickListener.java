/*
 * Cancel action of the single-entry delete dialog opened by a call-log long press; it closes that
 * dialog and deletes nothing.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DeleteCancelClickListener implements View.OnClickListener {

	final CallLogItemLongClickListener owner;
	final ConfirmDialog deleteItemDialog;

    DeleteCancelClickListener(CallLogItemLongClickListener owner, ConfirmDialog deleteItemDialog) {
		this.owner = owner;
		this.deleteItemDialog = deleteItemDialog;
    }

    @Override
    public void onClick(View v) {
		deleteItemDialog.dismiss();
    }

}
