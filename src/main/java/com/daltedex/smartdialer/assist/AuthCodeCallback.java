/*
 * Records the integer result of an auth-code request on the owning activity as the
 * "get_authcode_result" login statistic.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.voip.c2c.C2CSender;

class AuthCodeCallback implements C2CSender.ValidateCallback{

	final LoginDialogActivity activity;
		
	AuthCodeCallback(LoginDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResult(int result) {
		activity.putLoginStat("get_authcode_result", result);
	}
}
