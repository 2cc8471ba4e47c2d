/*
 * Holds a named set of wifi and mobile intervals, an encrypt flag and a count; toString divides
 * each interval by 60000, so 300000 prints as 5.
 */
package com.daltedex.usage;

final class UsageStrategy {
	String name;
	long wifiInterval;
	long mobileInterval;
	boolean encrypt;
	long count;

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("strategy name: ").append(name)
			   .append(", wifi interval: ").append(wifiInterval / 60000L)
			   .append(", mobile interval: ").append(mobileInterval / 60000L)
			   .append(", encrypt: ").append(encrypt)
			   .append(", count: ").append(count);
		return builder.toString();
	}
}
