/*
 * Wraps the platform AudioManager to move call audio between the speakerphone and Bluetooth SCO,
 * set the audio mode, mute streams and the microphone, change volumes and hold audio focus.
 * Speaker and Bluetooth routing are linked: setHandsFree asks Bluetooth for the opposite of the
 * speaker state, and every Bluetooth request from setBluetoothAudio is gated by a manufacturer
 * check and canUseBluetooth. Once registerBluetoothReceiver registers an instance, its onReceive
 * passes SCO and connection events to further receivers through VoipInCallReceiver. Shared static
 * state is the cached speakerOn flag and the cached Bluetooth adapter. The nested
 * HeadsetPluginReceiver copies wired headset plug events to a listener and to AudioManager.
 */
package com.daltedex.smartdialer.voip;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.Set;

public class AudioUtils extends BroadcastReceiver {
	private static final String TAG = "AudioUtils";

	/**
	 * Cached speakerphone state, written only by refreshSpeakerState; setSpeakerOn and
	 * setHandsFree do not update it, so it can lag until the next refresh.
	 */
	public static boolean speakerOn = false;

	@SuppressLint("InlinedApi")
	public static void setHandsFree(final Context context, final boolean value) {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// With no audio service, nothing is rerouted and no UI broadcast is sent.
		if(audioManager == null) {
			return;
		}
		// Bluetooth is set to the opposite of value before the speaker changes: true asks
		// Bluetooth off and then turns the speaker on, while false asks Bluetooth on (only where
		// setBluetoothAudio allows it) and then turns the speaker off.
		DebugLog.logInfo(TAG, "setHandsFree: " + value + ", btON: "
				+ audioManager.isBluetoothScoOn());

		// 根据免提状态切换蓝牙声音输入和输出
		setBluetoothAudio(context, !value);

		// 打开或关闭扬声器
		audioManager.setSpeakerphoneOn(value);

		// 刷新UI
		Intent intent = new Intent("com.smartdialer.voip.action.UPDATE_SPEAKER");
		intent.putExtra("just_update_ui", true);
		context.sendBroadcast(intent);
	}

	public static void refreshSpeakerState(final Context context) {
		// Reads the live speakerphone state and stores it in the shared flag.
		speakerOn = isSpeakerOn(context);
		DebugLog.logInfo(TAG, "current speaker: " + speakerOn);
	}

	public static boolean isSpeakerOn(final Context context) {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// A missing audio service counts as speaker off.
		final boolean speakerOn = audioManager != null ? audioManager
				.isSpeakerphoneOn() : false;
		DebugLog.logInfo(TAG, "isSpeakerOn: " + speakerOn);
		return speakerOn;
	}

	public static void setSpeakerOn(final Context context, final boolean on) {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			DebugLog.logInfo(TAG, "setSpeakerOn: " + on);
			audioManager.setSpeakerphoneOn(on);
		}
	}

	public static void setNormalMode(final Context context) {
		DebugLog.logInfo(TAG, "setNormalMode");
		setAudioMode(context, AudioManager.MODE_NORMAL);
	}

	public static void setRingMode(final Context context) {
		DebugLog.logInfo(TAG, "setRingMode");
		setAudioMode(context, AudioManager.MODE_RINGTONE);
	}

	@SuppressLint("InlinedApi")
    public static void registerAudioReceiver(Context context) {
	    VoipInCallReceiver.registerReceiver(context.getApplicationContext(),
                new InCallAudioReceiver());
    }

	public static void setMusicMute(final Context context,
			final boolean muteState) {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muteState);
		}
	}

	public static void setVoiceCallMute(final Context context,
			final boolean muteState) {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL,
					muteState);
		}
	}

	/**
	 * mode is an AudioManager MODE_ constant; nothing happens when the audio service is missing.
	 */
	static void setAudioMode(final Context context, final int mode) {
		DebugLog.logInfo(TAG, "setMode: " + mode);
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.setMode(mode);
		}
	}

	/**
	 * Order is speaker off, SCO routing off, the SCO link stopped if the sticky state says it is
	 * connected, and the mode set to normal last.
	 */
	public static void resetAudioRoute(final Context context) {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.setSpeakerphoneOn(false);
			if (audioManager.isBluetoothScoOn()) {
				audioManager.setBluetoothScoOn(false);
			}
			if (getBluetoothState(context) == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
				audioManager.stopBluetoothSco();
			}

			AudioUtils.setNormalMode(context);
		}
	}

	/**
	 * Passing a null receiver to registerReceiver registers nothing and only returns the last
	 * sticky broadcast for the filter, or null.
	 */
	public static int getBluetoothState(final Context context) {
		Intent intent;
		// Stays -2 when no sticky intent exists or the lookup throws; becomes -1 when an intent
		// lacks the state extra.
		int audioState = -2;
		try {
			intent = context.registerReceiver(null, new IntentFilter(
					AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
			int i = 0;
			// Runs at most three times; each pass reads the current intent, then fetches the
			// sticky intent for the CHANGED action. Example: an UPDATED intent with state 1 and no
			// CHANGED sticky gives 1 after one pass, while with a CHANGED sticky of state 0 the
			// loop ends returning 0.
			while (intent != null && i++ < 3) {
				audioState = intent.getIntExtra(
						AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
				intent = context.registerReceiver(null, new IntentFilter(
						AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
			}
		} catch (Exception e) {
			DebugLog.logError(TAG, "getBluetoothState failed: " + e.getMessage());
		}
		DebugLog.logInfo(TAG, "getBluetoothState: " + audioState);
		return audioState;
	}

	/**
	 * Hands-free here means the speakerphone only, the same check as isSpeakerOn.
	 */
	public static boolean isHandsFree(final Context context) {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		final boolean handsfree = audioManager != null ? audioManager
				.isSpeakerphoneOn() : false;
		DebugLog.logInfo(TAG, "isHandsFree: " + handsfree);
		return handsfree;
	}

	public static void setMicrophoneMute(final Context context,
			final boolean muteState) {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.setMicrophoneMute(muteState);
		}
	}

	public static boolean isMicrophoneMute(final Context context) {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return audioManager != null ? audioManager.isMicrophoneMute() : false;
	}

	public static int getStreamVolume(final Context context,
			final int streamType) {
		return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(streamType);
	}

	public static int getStreamMaxVolume(final Context context,
			final int streamType) {
		return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.getStreamMaxVolume(streamType);
	}

	/**
	 * Flags 0 means no volume panel or sound accompanies the change.
	 */
	public static void setStreamVolume(final Context context,
			final int streamType, final int volume) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(streamType, volume, 0);
	}

	/**
	 * The same listener requests gain three times, for the music, voice call and ring streams;
	 * abandonAudioFocus releases focus for that listener in one call.
	 */
	public static void requestAudioFocus(final Context context,
			final AudioManager.OnAudioFocusChangeListener listener) {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.requestAudioFocus(listener,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
			audioManager.requestAudioFocus(listener,
					AudioManager.STREAM_VOICE_CALL,
					AudioManager.AUDIOFOCUS_GAIN);
			audioManager.requestAudioFocus(listener,
					AudioManager.STREAM_RING,
					AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	public static void abandonAudioFocus(final Context context,
			final AudioManager.OnAudioFocusChangeListener listener) {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.abandonAudioFocus(listener);
		}
	}

	private static boolean isMeizuDevice() {
		return "Meizu".equals(Build.MANUFACTURER);
	}

	/**
	 * Switches bluetooth audio to the opposite of the current hands-free state.
	 */
	public static void toggleHandsFree(final Context context) {
		// Speaker on requests Bluetooth off, and speaker off requests Bluetooth on; the
		// speakerphone itself is left unchanged.
		final boolean fullOn = !isHandsFree(context);
		setBluetoothAudio(context, fullOn);
	}

	/**
	 * Turns bluetooth audio on or off when a bluetooth audio device is usable;
	 * does nothing on Meizu devices.
	 */
	public static void setBluetoothAudio(final Context context, final boolean preferBluetooth) {
		// If the manufacturer check or canUseBluetooth fails, the request is dropped and routing
		// stays as it was.
		if (!isMeizuDevice()) {
		    if (canUseBluetooth(context)) {
		        setBluetoothOn(context, preferBluetooth);
		    }
		}
	}

	/***************************************************************
	 * the following code is for headset earphones
	 * headset: If the state is 0, the headset was unplugged. If the state is
	 * 1, the headset was plugged in.
	 ***************************************************************/

	public static interface HeadsetStateListener {
		public void onHeadsetStateChanged(int state, int type);
	}

	/**
	 * Register and unregister log exceptions instead of throwing, so an unregister without a
	 * matching register only logs an error.
	 */
	public static class HeadsetPluginReceiver extends BroadcastReceiver {
		private HeadsetStateListener listener;

		public HeadsetPluginReceiver(HeadsetStateListener listener) {
			this.listener = listener;
		}

		public void registerHeadsetReceiver(Context context) {
			try {
				context.registerReceiver(this, new IntentFilter(
						Intent.ACTION_HEADSET_PLUG));
			} catch (Exception e) {
				DebugLog.logError(TAG, "HeadsetPluginReceiver, register exception: "
						+ e.getMessage());
			}
		}

		public void unregisterHeadsetReceiver(Context context) {
			try {
				context.unregisterReceiver(this);
			} catch (Exception e) {
				DebugLog.logError(TAG, "HeadsetPluginReceive, runregister exception: "
						+ e.getMessage());
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			DebugLog.logInfo(TAG, "HeadsetPluginReceiver, onReceive: " + intent.getAction());
			int state, microphone;
			// Intents without "state" are ignored; the listener receives the state and the
			// "microphone" extra (0 if absent) before the wired headset flag is set.
			if (intent.hasExtra("state")) {
				state = intent.getIntExtra("state", -1);
				microphone = intent.getIntExtra("microphone", 0);
				if (listener != null) {
					listener.onHeadsetStateChanged(state, microphone);
				}
				final AudioManager audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				if (audioManager != null) {
					// Only state 1 marks a wired headset on; 0, -1 or any other value marks it
					// off.
					audioManager.setWiredHeadsetOn(state == 0 ? false
							: (state == 1 ? true : false));
				}
			}
		}
	}

	public static boolean isBluetoothScoOn(final Context context) {
		return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.isBluetoothScoOn();
	}

	/**
	 * Turning on registers the in-call audio receiver before enabling SCO routing and starting the
	 * link. Turning off clears SCO routing for one manufacturer only, then stops SCO only when the
	 * sticky state reports it connected.
	 */
	public static void setBluetoothOn(final Context context, final boolean on) {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
        DebugLog.logDebug(TAG, "setBluetoothOn: " + on + ", current: "
                + audioManager.isBluetoothScoOn());
		if (on) {
		    DebugLog.logDebug(TAG, "bluetooth set on");
			registerAudioReceiver(context);
			audioManager.setBluetoothScoOn(on);
			audioManager.startBluetoothSco();
		} else {
		    DebugLog.logDebug(TAG, "bluetooth set off");
			if ("Xiaomi".equals(Build.MANUFACTURER)) {
				if (audioManager.isBluetoothScoOn()) {
					audioManager.setBluetoothScoOn(false);
				}
			}
			if (getBluetoothState(context) == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
				audioManager.stopBluetoothSco();
			}
		}
	}

    /**
     * Shared by every call to canUseBluetooth; it stays null after a failed lookup, so the next
     * call tries again.
     */
    private static BluetoothAdapter bluetoothAdapter = null;

    /**
     * 此方法用于验证蓝牙设备是否可用，例如蓝牙是否打开， 是否有已配对的耳机设备
     *
     * 注意：如果没有已配对的蓝牙音频设备，此方法将返回false
     */
    public static boolean canUseBluetooth(final Context context) {
        boolean bAvailability = false;
        boolean bBTConnected = false;
        if (null == bluetoothAdapter) {
            try {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            } catch (RuntimeException e) {
                // 调用BluetoothAdapter.getDefaultAdapter()可能会抛出RuntimeException
                DebugLog.logInfo(TAG, "get default bluetooth adapter error!", e);
                // A failed adapter lookup returns false without consulting AudioManager.
                return bAvailability;
            }
        }
        /*
         * 蓝牙适配器不为空，且打开，说明本机蓝牙可用
         */
        if (null != bluetoothAdapter && bluetoothAdapter.isEnabled()
                && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                        == BluetoothProfile.STATE_CONNECTED) {
            // 查找已经bonded的蓝牙设备
            final Set<BluetoothDevice> mBondedDevices = bluetoothAdapter
                    .getBondedDevices();
            // Scans bonded devices, not only connected ones; the first device with the rendering
            // service or a headset, hands-free or car-audio class ends the scan as a match.
            for (BluetoothDevice device : mBondedDevices) {
                // 判断为音频设备
                BluetoothClass btClass = device.getBluetoothClass();
                if (btClass != null) {
                    int classOfDevice = btClass.getDeviceClass();
                    if (btClass.hasService(BluetoothClass.Service.RENDER)
                            || classOfDevice == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET  //耳机
                            || classOfDevice == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE  //免提设备
                            || classOfDevice == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO) {  //车内
                        bBTConnected = true;
                        break;
                    }
                }
            }
        }

        final AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // 是否有已配对的蓝牙音频设备->系统蓝牙音频可用
        bAvailability = bBTConnected && audioManager.isBluetoothScoAvailableOffCall();

        DebugLog.logDebug(TAG, "canBlueTooth: " + bAvailability);
        return bAvailability;
    }

    /**
     * Registers this instance for connection-state and SCO-updated broadcasts; a failure is logged
     * and leaves it unregistered.
     */
    public void registerBluetoothReceiver(Context ctx) {
        try {
            IntentFilter intentFilter = new IntentFilter(
                    BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter
                    .addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);

            ctx.registerReceiver(this, intentFilter);
        } catch (Exception e) {
            DebugLog.logError(TAG,
                    "BluetoothReceiver, register exception: " + e.getMessage());
        }

    }

    public void unregisterBluetoothReceiver(Context ctx) {
        try {
            ctx.unregisterReceiver(this);
        } catch (Exception e) {
            DebugLog.logError(TAG, "BluetoothReceiver, unregister exception: "
                    + e.getMessage());
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        DebugLog.logDebug(TAG, "bluetooth state received, action: " + action);
        if (AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED.equals(action)
                || AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED
                        .equals(action)) {
            final int bluetoothState = intent
                    .getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            DebugLog.logDebug(TAG, "sco changed, bluetooth state: "
                    + bluetoothState);
            final AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            // Connected registers a new BluetoothScoReceiver built from this receiver and the
            // AudioManager. Disconnected clears SCO routing for one manufacturer. Other values,
            // including -1 for a missing extra, do nothing.
            if (bluetoothState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                VoipInCallReceiver.registerReceiver(context.getApplicationContext(),
                        new BluetoothScoReceiver(this, audioManager));
            } else if (bluetoothState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                // 小米设备：SCO断开时关闭蓝牙SCO
                if ("Xiaomi".equals(Build.MANUFACTURER)) {
                    if(audioManager.isBluetoothScoOn()) {
                        audioManager.setBluetoothScoOn(false);
                    }
                }
            }
        } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED
                .equals(action)) {
            // Each such broadcast registers a new AudioConnectReceiver carrying the state,
            // whatever its value (-1 when the extra is missing).
            final int bluetoothState = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
            DebugLog.logDebug(TAG, "connect changed, bluetooth state: " + bluetoothState);
            VoipInCallReceiver.registerReceiver(context.getApplicationContext(),
                    new AudioConnectReceiver(this, bluetoothState, context));
        }
    }
}
