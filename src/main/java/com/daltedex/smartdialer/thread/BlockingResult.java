/*
 * Runs a ValueSupplier on the main thread and lets any thread wait for the value through a
 * semaphore that starts with zero permits; off the main thread the work is posted to
 * ResultRunnable, which stores the result and releases the permit.
 */
package com.daltedex.smartdialer.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Semaphore;

/**
 * Computes a value on the UI thread and returns it to any thread.
 */
public class BlockingResult<T> {
	ValueSupplier<T> source;
	T result;
	Semaphore semaphore;

	public abstract static class ValueSupplier<T>{
		abstract public T computeValue();
	}
	
	public BlockingResult(ValueSupplier<T> source){
		this.source = source;
		semaphore = new Semaphore(0);
		// On the main thread the value is computed at once, because posting and then waiting on
		// this same thread would never finish.
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			result = this.source.computeValue();
			semaphore.release();
		} else {
			new Handler(Looper.getMainLooper()).post(new ResultRunnable(this));
		}
	}
	
	public T awaitResult() {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// After an interrupt it still waits for the value, then restores the thread's
			// interrupt flag.
			semaphore.acquireUninterruptibly();
			Thread.currentThread().interrupt();
		}
		return result;
	}
}
