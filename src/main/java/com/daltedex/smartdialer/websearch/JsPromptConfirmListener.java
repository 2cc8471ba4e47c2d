/*
 * OK-button handler for the prompt dialog: returns the EditText's current text to the page through
 * confirm, then clears pendingResult and dismisses the dialog.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;
import android.widget.EditText;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

class JsPromptConfirmListener implements View.OnClickListener {
	final JsDialogHelper dialogHelper;
	final EditText promptField;
	
	JsPromptConfirmListener(JsDialogHelper dialogHelper, EditText promptField) {
		this.dialogHelper = dialogHelper;
		this.promptField = promptField;
	}

	@Override
	public void onClick(View v) {
		// The cast holds because showPrompt, the only code that creates this listener, stores a
		// JsPromptResult in pendingResult.
		if (dialogHelper.pendingResult != null) {
			((JsPromptResult) dialogHelper.pendingResult).confirm(promptField.getText().toString());
			dialogHelper.pendingResult = null;
		}
		
		dialogHelper.dismissDialog();
	}
}
