/*
 * Handles a tap on the WeChat chat row of the share dialog. It closes the dialog and then starts a
 * chat share with the source and invite code captured when the dialog was built.
 */
package com.daltedex.smartdialer.voip;

import android.app.Dialog;
import android.view.View;

final class WeixinShareClickListener implements View.OnClickListener {
	final Dialog dialog;
	final String source;
	final String inviteCode;

	WeixinShareClickListener(Dialog dialog, String source, String inviteCode) {
		this.dialog = dialog;
		this.source = source;
		this.inviteCode = inviteCode;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		VoipShareHelper.shareToWeixin(v.getContext(), source, inviteCode);
	}
}
