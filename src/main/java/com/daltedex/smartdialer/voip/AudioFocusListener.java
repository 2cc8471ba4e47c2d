/*
 * Turns every audio-focus gain or loss reported to the VoIP service into one UPDATE_SPEAKER
 * broadcast, so that listeners for that action can refresh their speaker state.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.daltedex.smartdialer.voip.util.LogUtil;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

	final VoipService service;

	private Context context;

	AudioFocusListener(VoipService service) {
		this.service = service;
		// The service is itself a Context, so the broadcast is sent from the service.
		this.context = service;
	}

	@Override
	public void onAudioFocusChange(int i) {
		LogUtil.debug("voip callback", "audiofocus:" + i);

		// All six gain and loss constants share one branch and send the same broadcast. Any other
		// value is only logged.
		switch (i) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_GAIN:
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE: {
				Intent intent = new Intent("com.smartdialer.voip.action.UPDATE_SPEAKER");
				context.sendBroadcast(intent);
				break;
			}
			default:
				//do nothing
		}
	}
}
