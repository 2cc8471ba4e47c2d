/*
 * Start-button handler for the oversea guide dialog. It sets the guide preference to false,
 * dismisses the dialog, aborts the OverseaGuideDialogTask and then opens LoginDialogActivity.
 */
package com.daltedex.smartdialer.telephony;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.utils.PrefUtil;

class OverseaGuideStartListener implements View.OnClickListener {
		final Dialog dialog;
		
		OverseaGuideStartListener(OverseaGuideDialogTask task, Dialog dialog) {
			this.task = task;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			PrefUtil.setKey("oversea_voip_show_guide", false);
			dialog.dismiss();
			task.abort();
			// The task is aborted before login starts. The intent carries login_from set to
			// oversea_invitation and should_open_voip set to true.
			Intent login = new Intent(task.controller.context, LoginDialogActivity.class);
			login.putExtra("login_from", "oversea_invitation");
			login.putExtra("should_open_voip", true);
			task.controller.context.startActivity(login);
		}
		
		final OverseaGuideDialogTask task;
	}
