/*
 * Start-button handler for the VoIP guide dialog. It sets the guide preference to false, dismisses
 * the dialog and aborts the task. It then opens the VoIP login flow when no account is logged in,
 * or updates the VoIP configuration otherwise.
 */
package com.daltedex.smartdialer.telephony;

import android.app.Dialog;
import android.view.View;

import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

class VoipGuideStartListener implements View.OnClickListener {
		final Dialog dialog;
		
		VoipGuideStartListener(VoipGuideDialogTask task, Dialog dialog) {
			this.task = task;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			PrefUtil.setKey("show_voip_guide_dlg_before_call", false);
			dialog.dismiss();
			task.abort();
			
			// The clicked view's own context is passed to both controller calls, not the
			// controller's context.
			if (!AccountLogoutUtil.isLoggedIn()) {
				task.controller.openLoginForVoip(v.getContext());

				// The dial style is reset in the preference, where CallDialer reads it.
	            PrefUtil.setKey("dial_style", 0);
			} else {
				task.controller.updateVoipConfig(v.getContext());
			}
		}
		
		final VoipGuideDialogTask task;
	}
