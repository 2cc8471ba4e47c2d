/*
 * Runnable that calls the engine's eventDeinitCore when run.
 */
package com.daltedex.smartdialer.voip.engine;

class RetryTask implements Runnable {
	final VoipEngine engine;
	RetryTask(VoipEngine engine) {
		this.engine = engine;
	}
	@Override
	public void run() {
		engine.eventDeinitCore();
	}
}
