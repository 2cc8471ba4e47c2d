/*
 * Ends any active call with status 2, then either unregisters the engine or restarts it, depending
 * on the exception.
 */
package com.daltedex.smartdialer.voip.engine;

import java.net.SocketException;

/**
 * Notify UI INVITE_FAILED and exit.
 */
class InviteFailureTask implements Runnable{
	final VoipEngine engine;
	final Exception e;
	InviteFailureTask(VoipEngine engine, Exception e) {
		this.engine = engine;
		this.e = e;
	}
	@Override
	public void run() {
		if (engine.isInCall()) {
			engine.onCallStatusChanged(2,
					new CallEvent("unknown exception in invite"));
			engine.endCall(false);
		}

		// Socket errors, core timeouts and messages containing 120101 lead to unregistering. Any
		// other exception, or null, shuts down and registers again, with status set before each
		// step.
		if (e instanceof SocketException || e instanceof IVoipCore.VoipTimeoutException || (e != null && e.getMessage() != null && e.getMessage().contains("120101"))) {
			engine.eventUnregister();
		} else {
			engine.status = 0;
			engine.enterShutdown();
			engine.status = 1;
			engine.enterRegistering();
		}
	}
}
