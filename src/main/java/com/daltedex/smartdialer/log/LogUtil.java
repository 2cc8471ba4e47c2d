package com.daltedex.smartdialer.log;

import android.util.Log;

/**
 * The box the pretty-printing loggers draw around a message.
 */
class LogUtil {

	private static final String TOP_BORDER = "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";
	private static final String BOTTOM_BORDER = "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";

	static void printBorder(String tag, boolean isTop) {
		Log.d(tag, isTop ? TOP_BORDER : BOTTOM_BORDER);
	}

	/**
	 * A line with nothing but white space in it.
	 */
	static boolean isEmptyLine(String line) {
		return line.trim().isEmpty();
	}
}
