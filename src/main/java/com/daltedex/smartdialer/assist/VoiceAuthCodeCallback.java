/*
 * Records the integer result of a voice auth-code request on the owning activity as the
 * "get_voice_authcode_result" login statistic.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.voip.c2c.C2CSender;

class VoiceAuthCodeCallback implements C2CSender.ValidateCallback{

	final LoginDialogActivity activity;
	
	VoiceAuthCodeCallback(LoginDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResult(int arg0) {
		activity.putLoginStat("get_voice_authcode_result", arg0);
	}
}
