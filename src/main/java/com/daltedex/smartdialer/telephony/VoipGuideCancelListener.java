/*
 * Dialog cancel handler that aborts the VoipGuideDialogTask which showed the VoIP guide dialog,
 * rather than continuing it.
 */
package com.daltedex.smartdialer.telephony;

import android.content.DialogInterface;

class VoipGuideCancelListener implements DialogInterface.OnCancelListener {
		VoipGuideCancelListener(VoipGuideDialogTask task) {
			this.task = task;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			task.abort();
		}
		
		final VoipGuideDialogTask task;
	}
