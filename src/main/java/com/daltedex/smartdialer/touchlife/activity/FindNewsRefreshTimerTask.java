package com.daltedex.smartdialer.touchlife.activity;

import java.util.TimerTask;

class FindNewsRefreshTimerTask extends TimerTask {

	final FindNewsListActivity activity;

	FindNewsRefreshTimerTask(FindNewsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// TimerTask runs on the Timer's thread, so the adapter refresh is posted through handler
		// instead.
		activity.handler.post(new NotifyAdapterRunnable(this));
	}
}
