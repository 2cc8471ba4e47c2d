/*
 * Dismiss handler for an alert dialog: cancels the JsResult through cancelPendingResult if the OK
 * button has not already confirmed and cleared it.
 */
package com.daltedex.smartdialer.websearch;

import android.content.DialogInterface;

class JsAlertDismissListener implements DialogInterface.OnDismissListener {
	final JsDialogHelper dialogHelper;
	
	JsAlertDismissListener(JsDialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dialogHelper.cancelPendingResult();
	}
}
