/*
 * Ignore-button handler for the VoIP guide dialog: it sets show_voip_guide_dlg_before_call to
 * false, dismisses the dialog and continues the VoipGuideDialogTask with next().
 */
package com.daltedex.smartdialer.telephony;

import android.app.Dialog;
import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;

class VoipGuideIgnoreListener implements View.OnClickListener {
		final Dialog dialog;
		
		VoipGuideIgnoreListener(VoipGuideDialogTask task, Dialog dialog) {
			this.task = task;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			PrefUtil.setKey("show_voip_guide_dlg_before_call", false);
			dialog.dismiss();
			
			task.next();
		}
		
		final VoipGuideDialogTask task;
	}
