/*
 * Ignore-button handler for the oversea guide dialog: it sets the guide preference to false,
 * dismisses the dialog and continues the OverseaGuideDialogTask with next().
 */
package com.daltedex.smartdialer.telephony;

import android.app.Dialog;
import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;

class OverseaGuideIgnoreListener implements View.OnClickListener {
		final Dialog dialog;
		
		OverseaGuideIgnoreListener(OverseaGuideDialogTask task, Dialog dialog) {
			this.task = task;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			PrefUtil.setKey("oversea_voip_show_guide", false);
			dialog.dismiss();
			
			task.next();
		}
		
		final OverseaGuideDialogTask task;

	}
