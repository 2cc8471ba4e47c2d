/*
 * Callback that, once it is given a Context, starts the VoIP service with the registration-check
 * action.
 */
package com.daltedex.smartdialer.voip.engine;

import android.content.Context;

import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.voip.VoipService;

class RegistrationCheckAction implements CallLogHelper.ContextCallback {
	final VoipCheckRegistrationReceiver receiver;

	RegistrationCheckAction(VoipCheckRegistrationReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onContext(Context ctx) {
		// No extras are passed, so the action string alone selects what the service does.
		VoipService.startVoipWithAction(ctx, "com.smartdialer.voip.engine.action.check.registration", null);
	}
}
