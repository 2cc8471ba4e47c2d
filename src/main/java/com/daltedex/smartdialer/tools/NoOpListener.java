/*
 * Implements the CallStateCallback methods with empty bodies, for callers that need a listener but
 * ignore call-state events.
 */
package com.daltedex.smartdialer.tools;

import com.daltedex.smartdialer.listener.CallStateCallback;
import com.daltedex.smartdialer.model.AppContext2;

/**
 * Each callback ignores its context, number and any timing argument and returns at once, so this
 * instance changes no state.
 */
public class NoOpListener implements CallStateCallback {
    @Override
	public void onCallIncoming(AppContext2 context, String number) {

	}

	@Override
	public void onCallRinging(AppContext2 context, String number) {

	}

	@Override
	public void onCallOffhook(AppContext2 context, String number) {

	}

	@Override
	public void onCallIdle(AppContext2 context, String number) {

	}

	@Override
	public void onCallMissed(AppContext2 context, String number) {

	}

	@Override
	public void onMissedIncomingCall(AppContext2 context, String number, long duration) {

	}

	@Override
	public void onCallConnectedAt(AppContext2 context, String number,
			long connectedMillis) {

	}

	@Override
	public void onCallHangUp(AppContext2 context, String number) {

	}

	@Override
	public void onCallStart(AppContext2 context, String number) {

	}

}
