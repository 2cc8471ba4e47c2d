/*
 * Runs the owning CalllogSynchronizer's sync loop on whichever thread executes it.
 */
package com.daltedex.smartdialer.model.sync;

class ReloadRunnable implements Runnable {
	final CalllogSynchronizer owner;

	ReloadRunnable(final CalllogSynchronizer owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.runSyncLoop();
	}
}
