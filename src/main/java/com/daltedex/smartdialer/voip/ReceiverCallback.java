/*
 * Adapter for CallLogHelper's context callback. Once a Context is supplied, it has the receiver
 * handle the fetch-config intent that was captured at construction.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.CallLogHelper;

class ReceiverCallback implements CallLogHelper.ContextCallback {

	final VoipFetchConfigReceiver receiver;

	final Intent intent;

	ReceiverCallback(VoipFetchConfigReceiver receiver, Intent intent) {
		this.receiver = receiver;
		this.intent = intent;
	}

	@Override
	public void onContext(Context context) {
		receiver.handleFetchConfig(context, intent);
	}
}
