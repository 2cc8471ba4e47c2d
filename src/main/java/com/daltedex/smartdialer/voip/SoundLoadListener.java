/*
 * Sets the service's soundEnabled flag when the SoundPool reports that a load has completed, so
 * that playback can check the flag first.
 */
package com.daltedex.smartdialer.voip;

import android.media.SoundPool;

import com.daltedex.smartdialer.voip.util.LogUtil;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

	final VoipService service;

	SoundLoadListener(VoipService service) {
		this.service = service;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int i, int i1) {
		LogUtil.debug("loadVoipNotify", "load completed");
		service.soundEnabled = true;
	}
}
