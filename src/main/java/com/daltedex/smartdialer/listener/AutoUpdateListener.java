/*
 * Receives broadcasts and ignores them, since its onReceive has an empty body.
 */
package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoUpdateListener extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
