package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.os.Vibrator;

import com.daltedex.smartdialer.model.AppContext2;

/**
 * What a key press gives back: its tone and a short vibration of the "haptic_feedback_len" set.
 */
public class FeedbackUtil {

	public static void playKeyTone(boolean checkSetting, int digit) {
		SkinLoader.handleKeyPress(!checkSetting, digit);
		int length = PrefUtil.getKeyInt("haptic_feedback_len", 0);
		if (length > 0) {
			vibrate(length);
		}
	}

	public static void vibrate(long milliseconds) {
		Vibrator vibrator = (Vibrator) AppContext2.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(milliseconds);
		}
	}
}
