/*
 * Cancel-button handler for a JavaScript confirm dialog. cancelPendingResult answers the page with
 * cancel and also dismisses the dialog.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class JsConfirmCancelListener implements View.OnClickListener {
	final JsDialogHelper dialogHelper;
	
	JsConfirmCancelListener(JsDialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onClick(View v) {
		dialogHelper.cancelPendingResult();
	}
}
