/*
 * Runnable that runs the response-interval check of one call when it fires.
 */
package com.daltedex.smartdialer.voip.engine;

class ResponseCheckTask implements Runnable {
	final SipCall call;

	ResponseCheckTask(SipCall call) {
		this.call = call;
	}
	@Override
	public void run() {
		call.checkResponseInterval();
	}
}
