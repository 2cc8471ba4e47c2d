/*
 * Ends the engine's call with the wifiChanged flag given at construction; exceptions from endCall
 * are logged, not rethrown.
 */
package com.daltedex.smartdialer.voip.engine;

import android.util.Log;

class ReleaseTask implements Runnable {
	final VoipEngine engine;
	final boolean wifiChanged;
	ReleaseTask(VoipEngine engine, boolean wifiChanged) {
		this.engine = engine;
		this.wifiChanged = wifiChanged;
	}
	@Override
	public void run() {
		try {
			engine.endCall(this.wifiChanged);
		} catch (Exception e) {
			Log.e("ReleaseTask", "endCall failed", e);
		}
	}
}
