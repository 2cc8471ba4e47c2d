package com.daltedex.smartdialer.utils;

/**
 * Work put off until the dialer has first been shown: loading the list of apps that the search
 * offers. The dialer runs it once and then sets done.
 */
public class LazyInitializer {

	public static boolean done;

	public static void run() {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				PackageUtil.runTask();
			}
		});
	}
}
