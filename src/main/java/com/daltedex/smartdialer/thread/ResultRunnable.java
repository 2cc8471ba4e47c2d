/*
 * Runs on the main looper for BlockingResult, storing the value before it releases the semaphore
 * that awaitResult waits on.
 */
package com.daltedex.smartdialer.thread;

class ResultRunnable implements Runnable{
	final BlockingResult owner;
	
	ResultRunnable(BlockingResult owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.result = owner.source.computeValue();
		owner.semaphore.release();
	}
}
