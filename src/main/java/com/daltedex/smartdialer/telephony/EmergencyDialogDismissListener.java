/*
 * Positive-button handler for the emergency restriction dialog: it dismisses that dialog and then
 * aborts the EmergencyCallTask that showed it.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class EmergencyDialogDismissListener implements View.OnClickListener {
		final ConfirmDialog dialog;
		
		EmergencyDialogDismissListener(EmergencyCallTask task, ConfirmDialog dialog) {
			this.task = task;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			
			task.abort();
		}
		
		final EmergencyCallTask task;
	}
