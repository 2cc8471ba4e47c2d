/*
 * Routes AppDownloader's messages, whose what field holds the state code, to the matching
 * notification method on the looper given at construction; arg1 carries the percent for state 2
 * and the failure code for state 4.
 */
package com.daltedex.smartdialer.touchlife.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DownloadHandler extends Handler {
	
	final AppDownloader downloader;
	
	DownloadHandler(AppDownloader downloader, Looper loop) {
		super(loop);
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int state = msg.what;
		if (state == 1) {
			downloader.showStartNotification();
		}
		else if (state == 5) {
			downloader.showCompleteNotification();
		}
		else if (state == 2) {
			int percent = msg.arg1;
			downloader.updateProgressNotification(state, percent);
		}
		else if (state == 4) {
			downloader.showFailedNotification(msg.arg1);
		}
		else if (state == 3) {
			downloader.cancelNotification();
		}
	}

}
