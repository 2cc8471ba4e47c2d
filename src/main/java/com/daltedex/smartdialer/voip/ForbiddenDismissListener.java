/*
 * Button handler for the strategy 3 notice that the call is forbidden. It only closes the dialog.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class ForbiddenDismissListener implements View.OnClickListener {

	final ConfirmDialog dialog;

	ForbiddenDismissListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
