/*
 * Cancel-button handler for the prompt dialog: the page gets a cancelled result and the dialog
 * closes.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class JsPromptCancelListener implements View.OnClickListener {
	final JsDialogHelper dialogHelper;
	
	JsPromptCancelListener(JsDialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onClick(View v) {
		dialogHelper.cancelPendingResult();
	}
}
