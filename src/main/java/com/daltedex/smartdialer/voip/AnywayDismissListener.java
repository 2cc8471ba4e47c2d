/*
 * Negative-button handler for the strategy 2 dialog. It only closes the dialog, so the deal
 * callback is not invoked and the call does not proceed.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class AnywayDismissListener implements View.OnClickListener {

	final ConfirmDialog dialog;

	AnywayDismissListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
