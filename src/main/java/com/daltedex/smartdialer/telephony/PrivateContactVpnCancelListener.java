/*
 * Negative-button handler for the private-contact VPN dialog: it dismisses the dialog, sets
 * callFlags to 0 and continues the task with next(). With flags 0, VoipGuideDialogTask's bit test
 * fails.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class PrivateContactVpnCancelListener implements View.OnClickListener {
		final ConfirmDialog dialog;
		
		PrivateContactVpnCancelListener(PrivateContactVpnTask task, ConfirmDialog dialog) {
			this.task = task;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			task.controller.callFlags = 0;
			task.next();
		}
		
		final PrivateContactVpnTask task;
	}
