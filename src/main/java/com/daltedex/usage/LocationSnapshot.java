/*
 * Holds a coordinate, city and address snapshot that clear() resets to null and toString() renders
 * as labelled fields.
 */
package com.daltedex.usage;

public final class LocationSnapshot {

	private Double latitude;
	private Double longitude;
	private String addr;
	private String city;
	private LocationInfo info;

	public LocationSnapshot(LocationInfo info) {

	}

	private boolean isEnabled() {
		return true;
	}

	public final void clear() {
		addr = null;
		latitude = null;
		longitude = null;
		city = null;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		// Null fields print as the text null, as they do after clear().
		builder
		.append("latitude: ").append(latitude)
		.append(", longitude: ").append(longitude)
		.append(", city: ").append(city)
		.append(", addr: ").append(addr);
		return builder.toString();

	}
}
