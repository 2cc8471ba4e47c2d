package com.daltedex.smartdialer.touchlife.activity;

import java.util.TimerTask;

class FindNewsRefreshTimerTask extends TimerTask {

	final FindNewsListActivity activity;

	FindNewsRefreshTimerTask(FindNewsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// TimerTask runs on the Timer's thread, so the adapter refresh is posted to the list view,
		// which runs it on the UI thread.
		activity.listView.post(new NotifyAdapterRunnable(this));
	}
}
