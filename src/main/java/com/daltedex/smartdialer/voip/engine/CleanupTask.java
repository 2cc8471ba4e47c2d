/*
 * Runs the engine's network-change handler, then clears engine.networkChangeTask once it returns.
 */
package com.daltedex.smartdialer.voip.engine;

class CleanupTask implements Runnable {
	final VoipEngine engine;
	CleanupTask(VoipEngine engine) {
		this.engine = engine;
	}
	@Override
	public void run() {
		engine.eventNetworkChanged();
		engine.networkChangeTask = null;
	}
}
