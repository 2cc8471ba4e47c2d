/*
 * Dismisses the confirm dialog it was built with and records a "dialog_continue" login statistic
 * of 1; the activity keeps running.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class ContinueDialogClickListener implements View.OnClickListener{
	final LoginDialogActivity activity;
	final ConfirmDialog dialog;
	
	ContinueDialogClickListener(LoginDialogActivity activity, ConfirmDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.putLoginStat("dialog_continue", 1);
	}
}
