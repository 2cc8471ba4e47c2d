/*
 * Records a "dialog_cancel" login statistic of 1 when the dialog it is attached to is cancelled.
 */
package com.daltedex.smartdialer.assist;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener{
	final LoginDialogActivity activity;
	
	LoginCancelListener(LoginDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.putLoginStat("dialog_cancel", 1);
	}
}
