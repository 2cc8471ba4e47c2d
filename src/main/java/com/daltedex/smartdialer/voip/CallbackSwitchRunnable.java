/*
 * Delayed check that switches the current VoIP call to callback mode once its direct call is gone.
 * If the call is still active, it sends another hangup action and counts the attempt. Once the
 * call is no longer active, it starts the callback action instead.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.util.LogUtil;
import com.daltedex.common.R;

class CallbackSwitchRunnable implements Runnable {

	final VoipService service;

	CallbackSwitchRunnable(VoipService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// This skips the case where there is no call, and calls that are already in "back" mode.
		if (service.currentCall != null && !"back".equals(service.currentCall.callMode)) {
			DebugLog.i("voip callback", "hangup after 2s, should switch to callbck: "
					+ service.currentCall.shouldCallback);
			Context context = service.getApplicationContext();
			if (service.currentCall.shouldCallback) {
				if (VoipCoreUtil.isCallActive(service.currentCall, context)) {
					// Failed to hangup
					LogUtil.debug("voip callback", "still in voipccall");
					// While retryCount is below 3, another hangup is sent. At 3 or above, only the
					// failure toast shows. For example, counts 0, 1 and 2 each send a hangup. The
					// counter rises on every run.
					if (service.currentCall.retryCount >= 3) {
						ToastUtil.show(context, R.string.voip_callback_failed, Toast.LENGTH_LONG);
					} else {
						// try to hangup in a few times.
						VoipService.startVoipWithAction(context, "com.smartdialer.voip.action.hangup", null);
					}
					service.currentCall.retryCount++;
				} else {
					VoipService.startVoipWithAction(context, "com.staticmartdialer.voip.action.CALLBACK", null);
				}
			}
		}
	}
}
