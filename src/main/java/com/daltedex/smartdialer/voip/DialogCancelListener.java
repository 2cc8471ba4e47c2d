/*
 * Forwards a cancel of the share dialog, such as a back press or an outside touch, to the owner's
 * listener when one is set.
 */
package com.daltedex.smartdialer.voip;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnCancelListener {

	DialogCancelListener(ShareDialog dialog) {
		owner = dialog;
	}

	public void onCancel(DialogInterface dialog) {
		if (owner.dialogListener != null) {
			owner.dialogListener.onCancel();
		}		
	}

	final ShareDialog owner;
}
