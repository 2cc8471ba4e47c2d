/*
 * Timer tick for a running call. Each run adds one to the current call's duration and broadcasts
 * UPDATE_RECORDER, so listeners can show the new value.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.content.Intent;

import java.util.TimerTask;

class RecordTimerTask extends TimerTask {

	final VoipService service;

	final Context context;

	RecordTimerTask(VoipService service, Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public void run() {
		service.currentCall.duration++;
		Intent intent = new Intent("com.smartdialer.voip.action.UPDATE_RECORDER");
		context.sendBroadcast(intent);
	}
}
