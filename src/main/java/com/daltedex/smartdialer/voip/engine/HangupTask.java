/*
 * Calls answerCall on the engine's core when one exists, discarding any exception it throws.
 */
package com.daltedex.smartdialer.voip.engine;

class HangupTask implements Runnable {
	final VoipEngine engine;

	HangupTask(VoipEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void run() {
		try {
			if(engine.pjCore != null) {
				engine.pjCore.answerCall();
			}
		} catch (Exception e) {
		}
	}
}
