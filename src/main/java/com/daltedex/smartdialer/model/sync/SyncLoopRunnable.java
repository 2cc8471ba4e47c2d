/*
 * Runs the observer's endless sync loop as the body of its sync thread.
 */
package com.daltedex.smartdialer.model.sync;

class SyncLoopRunnable implements Runnable {
	final ContactChangeObserver owner;
	
	SyncLoopRunnable(final ContactChangeObserver owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.runSyncLoop();
	}
}
