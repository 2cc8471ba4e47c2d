/*
 * Runs a Callable in the background from the moment it is built; CallableAsyncTask sets done and
 * runs the optional callback once the call finishes.
 */
package com.daltedex.smartdialer.thread;

import android.os.AsyncTask;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class AsyncCallable<T>{
	Callable<T> callable = null;
	Runnable callback = null;

	private AsyncTask<Void, Void, T> task;
	boolean done = false;

	public AsyncCallable(Callable<T> callable) {
		this(callable, null);
	}

	public AsyncCallable(Callable<T> callable, Runnable callback) {
		this.callable = callable;
		this.callback = callback;
		task = new CallableAsyncTask(this);
		task.execute();
	}

	/**
	 * Blocks until the task ends; a failure inside the call, or an interruption while waiting,
	 * reaches the caller wrapped in RuntimeException.
	 */
	public T get(){
		try {
			if (isDone()) {
				return task.get();
			}
			return task.get();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isDone(){
		return done;
	}
}
