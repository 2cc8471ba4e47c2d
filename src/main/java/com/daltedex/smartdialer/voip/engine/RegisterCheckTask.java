/*
 * Calls updateRegConfig on the engine's core if one exists. Any exception is only logged at debug
 * level, so it never reaches the thread running the task.
 */
package com.daltedex.smartdialer.voip.engine;

import com.daltedex.smartdialer.voip.util.LogUtil;

class RegisterCheckTask implements Runnable {
	final VoipEngine engine;
	RegisterCheckTask(VoipEngine engine) {
		this.engine = engine;
	}
	@Override
	public void run() {
		LogUtil.debug("VOIPENGINE", "checkRegisterTimerCallBack, start to check register");
		try {
			if (engine.pjCore != null) {
				engine.pjCore.updateRegConfig();
			}
		} catch (Exception ex) {
			LogUtil.debug("VOIPENGINE", "checkRegisterTimerCallBack, exception:" + ex.getMessage());
		}
	}
}
