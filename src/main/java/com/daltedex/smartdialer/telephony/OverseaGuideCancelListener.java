/*
 * Dialog cancel handler that aborts the OverseaGuideDialogTask owning the oversea guide dialog
 * instead of continuing it.
 */
package com.daltedex.smartdialer.telephony;

import android.content.DialogInterface;

class OverseaGuideCancelListener implements DialogInterface.OnCancelListener {
		OverseaGuideCancelListener(OverseaGuideDialogTask task) {
			this.task = task;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			task.abort();
		}
		
		final OverseaGuideDialogTask task;
	}
