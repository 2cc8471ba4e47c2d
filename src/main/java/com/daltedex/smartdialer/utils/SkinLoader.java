package com.daltedex.smartdialer.utils;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The dial pad's sound feedback, which skins with sound turn on through the "sound_feedback"
 * setting: a key tone for each digit and a short tone for the pad's events.
 */
public class SkinLoader {

	/** The input was deleted, one digit or all. */
	public static final int EVENT_DELETE = 7;
	/** A call was placed. */
	public static final int EVENT_CALL = 8;

	private static final int[] DIGIT_TONES = {
			ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2,
			ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5,
			ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8,
			ToneGenerator.TONE_DTMF_9};

	private static ToneGenerator toneGenerator;

	private static synchronized ToneGenerator tones() {
		if (toneGenerator == null) {
			try {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
			} catch (RuntimeException e) {
				// no audio output for tones on this device
				return null;
			}
		}
		return toneGenerator;
	}

	private static void play(boolean always, int tone) {
		if (!always && !PrefUtil.getKeyBoolean("sound_feedback", false)) {
			return;
		}
		ToneGenerator generator = tones();
		if (generator != null) {
			generator.startTone(tone, 150);
		}
	}

	/**
	 * Plays the tone of a digit key; other keys are silent. With always false it plays only
	 * while sound feedback is on.
	 */
	public static void handleKeyPress(boolean always, Integer digit) {
		if (digit != null && digit >= 0 && digit < DIGIT_TONES.length) {
			play(always, DIGIT_TONES[digit]);
		}
	}

	public static void notifyEvent(boolean always, int event) {
		if (event == EVENT_DELETE) {
			play(always, ToneGenerator.TONE_PROP_NACK);
		} else if (event == EVENT_CALL) {
			play(always, ToneGenerator.TONE_PROP_ACK);
		}
	}

	/**
	 * Lets the next sound start afresh, after the skin has changed.
	 */
	public static synchronized void reload() {
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}
}
