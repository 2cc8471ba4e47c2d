/*
 * Starts the VoIP config fetch and the legal-number fetch when the fetch-config broadcast arrives
 * and each one's stored next time has passed. onReceive does not do this work at once; it hands it
 * to CallLogHelper.runWhenReady through a ReceiverCallback.
 */
package com.daltedex.smartdialer.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class VoipFetchConfigReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		DebugLog.logInfo(VoipFetchConfigReceiver.class, intent.getAction());
		CallLogHelper.runWhenReady(context.getApplicationContext(), new ReceiverCallback(this, intent));
		
	}

	final void handleFetchConfig(Context context, Intent intent) {
		if (!"com.smartdialer.voip.action.fetch_config".equals(intent.getAction())) {
			return;
		}
		long curTime = System.currentTimeMillis();
		long nextReport = PrefUtil.getKeyLong("voip_next_fetch_voip_config_time", 0l);
		DebugLog.logInfo("VoipEngineHelper", "onReceive voip_config: " + nextReport + ", now: "
				+ curTime + ", " + (nextReport < curTime));
		// The two gates are checked independently against the same curTime, and neither stored
		// time is changed here.
		if (nextReport < curTime) {
			new FetchConfigTask(this).execute(new Void[0]);
		}

		nextReport = PrefUtil.getKeyLong("voip_next_legal_number_config_time", 0l);
		DebugLog.logInfo("VoipEngineHelper", "onReceive legal_number: " + nextReport + ", now: "
				+ curTime + ", " + (nextReport < curTime));
		if (nextReport < curTime) {
			new TravelNumberTask(this, context).execute(new Void[0]);
		}
	}
}
