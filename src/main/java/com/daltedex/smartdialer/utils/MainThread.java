package com.daltedex.smartdialer.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs code on the UI thread.
 */
public class MainThread {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void post(Runnable runnable) {
		handler.post(runnable);
	}
}
