/*
 * Plain holder for a named string value with an integer version.
 */
package com.daltedex.usage;

final class UsageRecord {
	String name;
	String value;
	int version;
}
