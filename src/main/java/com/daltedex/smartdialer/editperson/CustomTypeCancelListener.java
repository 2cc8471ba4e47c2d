/*
 * Closes the custom phone type dialog when its negative button is tapped. No entry, type list or
 * row is touched.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CustomTypeCancelListener implements View.OnClickListener {
	final PhoneEditSection owner;
	final ConfirmDialog dialog;

	CustomTypeCancelListener(PhoneEditSection owner, ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
