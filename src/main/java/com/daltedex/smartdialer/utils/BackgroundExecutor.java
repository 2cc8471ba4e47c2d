package com.daltedex.smartdialer.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short jobs, such as network calls, off the UI thread.
 */
public class BackgroundExecutor {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
