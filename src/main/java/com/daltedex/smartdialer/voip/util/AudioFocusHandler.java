/*
 * Stops the owning MediaPlayerUtil's playback when audio focus is lost (transiently or for good),
 * is gained, or is reported as zero, but only while its player is playing; any other focus change
 * is ignored.
 */
package com.daltedex.smartdialer.voip.util;

import android.media.AudioManager;

class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
	final MediaPlayerUtil owner;
	
	AudioFocusHandler(MediaPlayerUtil mediaPlayerUtil){
		owner = mediaPlayerUtil;
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
		{
			if(owner.mediaPlayer.isPlaying()){
				owner.stop();
			}
		}
		else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
		{
			if(owner.mediaPlayer.isPlaying()){
				owner.stop();
			}
		}
		// This starts a new if chain, so it is tested even after one of the loss branches has run.
		if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
		{
			if(owner.mediaPlayer.isPlaying()){
				owner.stop();
			}
		}
		
		// 0 means no focus change
		else if (focusChange == 0)
		{
			if(owner.mediaPlayer.isPlaying()){
				owner.stop();
			}
		}
	}

}
