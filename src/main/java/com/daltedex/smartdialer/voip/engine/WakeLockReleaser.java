/*
 * Runnable that releases a given wake lock if the lock is still held when it runs.
 */
package com.daltedex.smartdialer.voip.engine;

import android.os.PowerManager;

import com.daltedex.smartdialer.voip.util.LogUtil;

final class WakeLockReleaser implements Runnable {
	final PowerManager.WakeLock lock;

	WakeLockReleaser(PowerManager.WakeLock lock) {
		this.lock = lock;
	}

	@Override
	public void run() {
		// Checking isHeld first keeps release from being called on a lock that is no longer held,
		// which Android rejects with an exception.
		if (lock != null && lock.isHeld()) {
			LogUtil.debug("VOIPENGINE", "wakup VoipCheckLockReceiver release");
			lock.release();
		}
	}
}
