/*
 * Runnable that runs the no-RTP check of one call when it fires.
 */
package com.daltedex.smartdialer.voip.engine;

class NoRtpCheckTask implements Runnable {
	final SipCall call;

	NoRtpCheckTask(SipCall call) {
		this.call = call;
	}

	@Override
	public void run() {
		call.checkNoRtp();
	}
}
