package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;

/**
 * Which of the app's optional modes the user has on.
 */
public class FeatureUtil {

	/**
	 * Whether calls go through free calling (the C2C mode).
	 */
	public static boolean isVoipMode() {
		return VoipC2cUtils.isC2cModeOn();
	}
}
