/*
 * Positive-button handler for the private-contact VPN dialog. It dismisses the dialog and hands
 * the number and display name to CallManager.placeCall. It then aborts the PrivateContactVpnTask,
 * so this pipeline does not go on after the hand-over.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.voip.engine.CallManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class PrivateContactVpnConfirmListener implements View.OnClickListener {
		final ConfirmDialog dialog;
		
		PrivateContactVpnConfirmListener(PrivateContactVpnTask task, ConfirmDialog dialog) {
			this.task = task;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			CallManager.getInstance().placeCall(task.controller.context, 3, 
					task.controller.phoneNumber, task.controller.displayName, false, false,
					null, null, true, true, true);
			task.abort();
		}
		
		final PrivateContactVpnTask task;
	}
