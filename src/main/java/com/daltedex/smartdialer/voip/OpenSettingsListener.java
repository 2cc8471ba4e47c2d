/*
 * Button handler that opens the system settings screen from the host's context, then dismisses the
 * dialog.
 */
package com.daltedex.smartdialer.voip;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class OpenSettingsListener implements android.view.View.OnClickListener {

	OpenSettingsListener(C2CCallDialogs parentHost, TextView statusView, ConfirmDialog dialog) {
		this.parentHost = parentHost;
		this.statusView = statusView;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// The status view's tag must hold an Integer. A value of 1 turns off the
		// voip_should_alert_consume_data preference before leaving, and any other value keeps it.
		if(((Integer)statusView.getTag()).intValue() == 1)
			PrefUtil.setKey("voip_should_alert_consume_data", false);
		Intent intent = new Intent("android.settings.SETTINGS");
        this.parentHost.context.startActivity(intent);
		dialog.dismiss();
	}

	final TextView statusView;
	final ConfirmDialog dialog;
	final C2CCallDialogs parentHost;
}
