/*
 * Dismiss handler for the prompt dialog: if OK has not already answered the prompt, closing the
 * dialog answers it as cancelled.
 */
package com.daltedex.smartdialer.websearch;

import android.content.DialogInterface;

class JsPromptDismissListener implements DialogInterface.OnDismissListener {
	final JsDialogHelper dialogHelper;
	
	JsPromptDismissListener(JsDialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dialogHelper.cancelPendingResult();
	}
}
