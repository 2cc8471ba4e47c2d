/*
 * Turns SCO audio on for a VoIP call once the parent receiver has handled a state change. For any
 * positive state it may start a Bluetooth SCO connection and then makes sure SCO routing is
 * switched on.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

class BluetoothScoReceiver extends VoipInCallReceiver {
	final AudioUtils audioUtils;
	final AudioManager audioManager;

	BluetoothScoReceiver(AudioUtils audioUtils, AudioManager audioManager)
	{
		this.audioUtils = audioUtils;
		this.audioManager = audioManager;
	}

	@Override
	public void onResult(Context context, int newState) {
		// The parent handling runs first, whatever the state, before any SCO change here.
		super.onResult(context, newState);

		if (newState > 0) {
			// The SCO connection is started only when the device maker is not "Xiaomi" and the
			// Bluetooth state helper does not return 1; in either of those cases the start call is
			// skipped.
			if(!"Xiaomi".equals(Build.MANUFACTURER) && ( AudioUtils.getBluetoothState(context) != 1))
			{
				audioManager.startBluetoothSco();
			}
			// This check runs even when the start call was skipped, so routing is switched on
			// whenever it is off.
			if (!audioManager.isBluetoothScoOn())
			{
				audioManager.setBluetoothScoOn(true);
			}
		}
	}
}
