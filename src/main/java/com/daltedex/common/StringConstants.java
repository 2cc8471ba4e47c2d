/*
 * Shared zero-length String array, reusable wherever an empty array is needed.
 */
package com.daltedex.common;

public final class StringConstants {
	public static final String[] EMPTY_STRINGS = new String[0];
}
