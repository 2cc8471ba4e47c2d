/*
 * Handles a tap on the timeline row of the share dialog. It closes the dialog and then starts a
 * timeline share with the source and invite code captured when the dialog was built.
 */
package com.daltedex.smartdialer.voip;

import android.app.Dialog;
import android.view.View;

final class TimelineShareClickListener implements View.OnClickListener {
	final Dialog dialog;
	final String source;
	final String inviteCode;

	TimelineShareClickListener(Dialog dialog, String source, String inviteCode) {
		this.dialog = dialog;
		this.source = source;
		this.inviteCode = inviteCode;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		VoipShareHelper.shareToTimeline(v.getContext(), source, inviteCode);
	}
}
