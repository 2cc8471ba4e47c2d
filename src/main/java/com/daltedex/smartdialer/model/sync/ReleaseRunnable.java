/*
 * Releases one permit on the owning CalllogSynchronizer's syncSignal semaphore.
 */
package com.daltedex.smartdialer.model.sync;

class ReleaseRunnable implements Runnable{
	final CalllogSynchronizer owner;
	ReleaseRunnable(final CalllogSynchronizer owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.syncSignal.release();
	}
	
}
