/*
 * Redraws the list through the adapter of the activity that owns the timer task;
 * FindNewsRefreshTimerTask posts it so it runs on the UI thread.
 */
package com.daltedex.smartdialer.touchlife.activity;

class NotifyAdapterRunnable implements Runnable {

	final FindNewsRefreshTimerTask task;

	NotifyAdapterRunnable(FindNewsRefreshTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.adapter.notifyDataSetChanged();
	}
}
