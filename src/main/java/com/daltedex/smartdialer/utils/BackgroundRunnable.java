/*
 * Runnable whose run simply calls PackageUtil.runTask.
 */
package com.daltedex.smartdialer.utils;

final class BackgroundRunnable implements Runnable {

	@Override
	public void run() {
        PackageUtil.runTask();
	}

}
