/*
 * OK-button handler for a confirm dialog. It confirms the pending JsResult and nulls it before
 * dismissing, so the dismiss listener's cancelPendingResult does not cancel it as well.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class JsConfirmOkListener implements View.OnClickListener {
	final JsDialogHelper dialogHelper;
	
	JsConfirmOkListener(JsDialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onClick(View v) {
		if (dialogHelper.pendingResult != null) {
			dialogHelper.pendingResult.confirm();
			dialogHelper.pendingResult = null;
		}
		
		dialogHelper.dismissDialog();
	}
}
