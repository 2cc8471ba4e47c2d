/*
 * Close-button handler for the share dialog: dismisses the dialog, then reports it to the owner's
 * listener as a cancel, when a listener is set.
 */
package com.daltedex.smartdialer.voip;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements android.view.View.OnClickListener{

	DialogCloseListener(ShareDialog owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		if (owner.dialogListener != null) {
			owner.dialogListener.onCancel();
		}
	}

	final Dialog dialog;
	final ShareDialog owner;
}
