/*
 * Starts the owning CalllogSynchronizer's sync thread when run.
 */
package com.daltedex.smartdialer.model.sync;

class ThreadStartRunnable implements Runnable{
	final CalllogSynchronizer owner;
	ThreadStartRunnable(final CalllogSynchronizer owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.syncThread.start();
	}

}
