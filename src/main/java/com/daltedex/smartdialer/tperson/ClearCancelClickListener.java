/*
 * Cancel action of the clear-all confirmation dialog: closing it is the only effect, so the call
 * history stays as it was.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class ClearCancelClickListener implements View.OnClickListener {

	final CallLogSlide owner;
	final ConfirmDialog clearConfirmDialog;

    ClearCancelClickListener(CallLogSlide owner, ConfirmDialog clearConfirmDialog) {
		this.owner = owner;
		this.clearConfirmDialog = clearConfirmDialog;
    }

    @Override
    public void onClick(View v) {
        clearConfirmDialog.dismiss();
    }

}
