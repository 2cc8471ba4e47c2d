package com.daltedex.smartdialer.utils;

import android.text.TextUtils;

/**
 * The index letter of a name: a Latin letter in upper case, a Chinese character by the first
 * letter of its pinyin, anything else '#'.
 */
public class PinyinHelper {

	public static char toPinyinInitial(char c) {
		if (c < 128) {
			return Character.isLetter(c) ? Character.toUpperCase(c) : '#';
		}
		String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyins != null && pinyins.length > 0 && !TextUtils.isEmpty(pinyins[0])) {
			return Character.toUpperCase(pinyins[0].charAt(0));
		}
		return Character.isLetter(c) ? Character.toUpperCase(c) : '#';
	}

	public static char getFirstLetter(char c) {
		return toPinyinInitial(c);
	}

	/**
	 * Where the text's index letter sorts: 0 for 'A' to 25 for 'Z', 26 for the rest.
	 */
	public static int getInitialIndex(String text) {
		if (TextUtils.isEmpty(text)) {
			return 26;
		}
		char initial = toPinyinInitial(text.charAt(0));
		return initial >= 'A' && initial <= 'Z' ? initial - 'A' : 26;
	}
}
