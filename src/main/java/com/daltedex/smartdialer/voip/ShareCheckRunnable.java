/*
 * Posted two seconds after an invite-code lookup starts; it asks the share helper to give up
 * waiting and share without the code.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;

final class ShareCheckRunnable implements Runnable {
	final Context context;

	ShareCheckRunnable(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		VoipShareHelper.retryPendingShare(context);
	}
}
