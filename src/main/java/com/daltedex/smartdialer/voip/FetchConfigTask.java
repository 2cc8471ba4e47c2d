/*
 * Runs the online sound-config download off the main thread. Only when the parsed values changed
 * does it start VoipService with the update_config action, so that the service can apply them.
 */
package com.daltedex.smartdialer.voip;

import android.os.AsyncTask;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class FetchConfigTask extends AsyncTask<Void, Void, Void> {

	final VoipFetchConfigReceiver receiver;

	FetchConfigTask(VoipFetchConfigReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	protected Void doInBackground(Void... params) {
		DebugLog.i("VoipEngineHelper", "doInBackground fetchOnlineConfig...");
		// This is also false when the download or the parse failed, not only when nothing changed.
		boolean shouldUpdate = VoipEngineHelper.fetchOnlineConfig();
		if (shouldUpdate) {
			DebugLog.i("VoipEngineHelper", "new config applay");
			VoipService.startVoipWithAction(TPApplication.getAppContext(),
					"com.smartdialer.voip.action.update_config", null);
		}
		return null;
	}
}
