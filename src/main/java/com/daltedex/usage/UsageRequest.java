/*
 * Carries a usage type, path and value to UsageMessageHandler, which expects the value to be a
 * Map.
 */
package com.daltedex.usage;

final class UsageRequest {
	private UsageDataManager manager;
	String type;
	String path;
	Object value;
	
	public UsageRequest(UsageDataManager manager, String type, String path, Object value) {
		this.type = type;
		this.path = path;
		this.value = value;
	}
}
