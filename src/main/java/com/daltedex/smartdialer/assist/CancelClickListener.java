/*
 * Listener for a ContactPicker confirmation dialog that only dismisses the dialog; the stored
 * picker reference is never read here.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CancelClickListener implements View.OnClickListener {
	
	final ConfirmDialog dialog;
	final ContactPicker picker;
	
	CancelClickListener(ContactPicker picker, ConfirmDialog dialog) {
		this.picker = picker;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
