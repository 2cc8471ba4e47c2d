/*
 * Plays one audio clip from a file descriptor through a shared MediaPlayer held by a lazily
 * created singleton, sending it to the speaker or the in-call earpiece stream. A play call runs
 * startPlayback, which calls createPlayer to tear down any earlier playback through stopPlayback,
 * then requests transient audio focus and starts the player only if focus is granted. stopPlayback
 * is the common teardown: it restores speaker, mode and volume, releases the player, abandons
 * focus and clears the source. AudioFocusHandler and onCompletion also end playback through it,
 * and PlayerCallback reports start, stop and completion.
 */
package com.daltedex.smartdialer.voip.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileDescriptor;

public class MediaPlayerUtil implements MediaPlayer.OnCompletionListener{

	private PlayerCallback listener;
	
	/**
	 * Created once by getInstance, so the Context from the first call is the one kept.
	 */
	private static volatile MediaPlayerUtil instance = null;
	
	MediaPlayer mediaPlayer;
	
	private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusHandler(this);
	
	/**
	 * Static and rewritten by each startPlayback, so it holds the stream of the latest play and
	 * decides which stream stopPlayback restores.
	 */
	private static int streamType = AudioManager.STREAM_MUSIC;
	
	private AudioManager audioManager;
	
	private int currentVolume;
	
	private int maxVolume;
	
	private String currentSource;
	
    private Context context;

	private MediaPlayerUtil(Context context){
        try {
        	this.context = context;
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(streamType);
            currentVolume = audioManager.getStreamVolume(streamType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    	createPlayer();
    }
	
	/**
	 * Double-checked locking on the volatile field builds at most one instance, and later calls
	 * ignore their context argument.
	 */
	public static MediaPlayerUtil getInstance(Context context){
		if(instance == null){
			synchronized(MediaPlayerUtil.class){
				if(instance == null){
					instance = new MediaPlayerUtil(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Stops and releases the old player first, which notifies the old listener if it was playing,
	 * then installs a fresh player with this class as its completion listener.
	 */
	private void createPlayer(){
		stopPlayback(true);
		
		if(mediaPlayer != null){
			mediaPlayer = null;
		}
		
		mediaPlayer = (new MediaPlayer());
		mediaPlayer.setOnCompletionListener(this);
	}

    /**
     * if the mediaPlayer is playing, stop it
     */
    public void stop(){
        stopPlayback(true);
    }

    /**
     * stops and releases the mediaPlayer, notifying the callback if it was playing
     * and notification is enabled
     */
    private void stopPlayback(boolean enableNotcation){
    	// Routing and volume are reset even when there is no player, as happens during
    	// construction.
    	audioManager.setSpeakerphoneOn(false);
    	if (streamType == AudioManager.STREAM_VOICE_CALL) {
    		audioManager.setMode(AudioManager.MODE_NORMAL);
    	}
    	audioManager.setStreamVolume(streamType, currentVolume, 0);
    	LogUtil.info("MediaPlayerUtil", "currentVolume = " + currentVolume);
    	
        if(mediaPlayer != null) {
        	boolean result = false;
        	try {
        		result = mediaPlayer.isPlaying();
        		if(result)
        		{
                    mediaPlayer.stop();
                    mediaPlayer.reset();
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        	
        	try {
        		mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        	try {
        		audioManager.abandonAudioFocus(focusListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

            // onStop fires only if the player was playing when teardown began and notification is
            // on; onCompletion passes false, so a finished clip reports onCompletion2 instead.
            if(result == true && enableNotcation)
            {
                if(listener != null){
                    listener.onStop();
                 }
            }
        }
        currentSource = null;
    }
    
	/**
	 * On failure the given component gets onStop directly, because the stored listener is only
	 * replaced partway through startPlayback.
	 */
	public void play(FileDescriptor fd, long offset, long length,  PlayerCallback component, boolean isOpenSpeaker){
		try {
			startPlayback(fd, offset, length, false, component, isOpenSpeaker);
		} catch (Exception e) {
			e.printStackTrace();
			stopPlayback(true);
			if(component != null){
				component.onStop();
			}
		}
	}

    /**
     * play the audio from the specified file descriptor, looping if requested
     */
    private void startPlayback(FileDescriptor fd, long offset, long length, boolean fromStart, PlayerCallback component, boolean isOpenSpeaker)
                    throws Exception{
        int focusResult = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        createPlayer();
        LogUtil.info("MediaPlayerUtil","play speakerphoneOn"+ isOpenSpeaker);
        // With the speaker off, the clip uses STREAM_VOICE_CALL in MODE_IN_CALL (the earpiece);
        // with it on, it uses STREAM_MUSIC.
        audioManager.setSpeakerphoneOn(isOpenSpeaker);
        if (!audioManager.isSpeakerphoneOn()){ 
        	streamType = AudioManager.STREAM_VOICE_CALL;
        	audioManager.setMode(AudioManager.MODE_IN_CALL);
        } else if (audioManager.isSpeakerphoneOn()){
        	streamType = AudioManager.STREAM_MUSIC;
        }
        currentVolume = audioManager.getStreamVolume(streamType);
        maxVolume = audioManager.getStreamMaxVolume(streamType);
        
        // This is assigned after createPlayer, so the teardown inside createPlayer notifies the
        // previous listener rather than this one.
        listener = component;
        
  		try {
  			focusResult = audioManager.requestAudioFocus(focusListener, streamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		} catch (Exception e) {
		}
  		
  		currentVolume = audioManager.getStreamVolume(streamType);

		// If focus is refused, nothing is prepared or started and no callback fires.
		if (focusResult == (AudioManager.AUDIOFOCUS_REQUEST_GRANTED)) {
			LogUtil.info("MediaPlayerUtil", "maxVolume = " + maxVolume);
			LogUtil.info("MediaPlayerUtil", "currentVolume = " + currentVolume);
			audioManager.setStreamVolume(streamType, currentVolume,  0);
            mediaPlayer.reset();
            mediaPlayer.setLooping(fromStart);
            mediaPlayer.setDataSource(fd, offset, length);
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.prepare ();
           	mediaPlayer.start();
           	if(listener != null){
                listener.onStart();
            }
		}
    } 
    
    public interface PlayerCallback{
        public void onStart();
        public void onStop();
        public void onCompletion2();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // when playing complete, close it automatically
        stopPlayback(false);
        if(listener != null){
            listener.onCompletion2();
         }
    }
}
