/*
 * Dismiss handler for a confirm dialog: cancels the JsResult unless an OK or cancel click has
 * already answered it and cleared it.
 */
package com.daltedex.smartdialer.websearch;

import android.content.DialogInterface;

class JsConfirmDismissListener implements DialogInterface.OnDismissListener {
	final JsDialogHelper dialogHelper;
	
	JsConfirmDismissListener(JsDialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dialogHelper.cancelPendingResult();
	}
}
