package com.daltedex.usage;

/**
 * One recorded usage: its type, its path and its values as JSON text.
 */
final class UsageData {
	String type;
	String path;
	String value;
}
