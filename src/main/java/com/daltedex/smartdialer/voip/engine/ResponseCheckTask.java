package com.daltedex.smartdialer.voip.engine;

/**
 * Deferred task that runs the call's response check after the scheduled delay.
 */
class ResponseCheckTask implements Runnable {
	final VoipCall2 call;

	ResponseCheckTask(VoipCall2 call) {
		this.call = call;
	}
	@Override
	public void run() {
		call.checkResponseInterval();
	}
}
