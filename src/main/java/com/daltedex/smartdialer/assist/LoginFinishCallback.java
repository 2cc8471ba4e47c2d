/*
 * Finishes the login activity when a call result code is 0 or 6; every other result is ignored.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.voip.engine.CallResultListener;

class LoginFinishCallback implements CallResultListener{
	final LoginDialogActivity.SyncCallTask owner;

	LoginFinishCallback(LoginDialogActivity.SyncCallTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onCallResult(int callType, int callResult, String fullNumber,
			String callerName, ContactItem contact) {
		if(callResult == 0 || callResult == 6){
			owner.activity.finish();
		}
	}
}
