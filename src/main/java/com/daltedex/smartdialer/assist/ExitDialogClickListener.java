/*
 * Exit handler for the login dialog: records the "dialog_exit" statistic, dismisses the dialog,
 * logs a path-usage event, then finishes the login activity.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class ExitDialogClickListener implements View.OnClickListener{
	final LoginDialogActivity activity;
	final ConfirmDialog dialog;
	ExitDialogClickListener(LoginDialogActivity activity, ConfirmDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		activity.putLoginStat("dialog_exit", 1);
		dialog.dismiss();
		com.daltedex.smartdialer.analytics2.StatsLogger.log(
				"path_usage_sequence", "usage_id", "028");
		activity.finish();

	}
}
