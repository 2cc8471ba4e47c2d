/*
 * Negative-button handler for the strategy 1 dialog. It only closes the dialog, so the call does
 * not proceed.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DismissListener implements View.OnClickListener {

	final ConfirmDialog dialog;

	DismissListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
