package com.daltedex.geo;

/**
 * One location fix from a location source; any part may be null when the source lacks it.
 */
public abstract class AbsGeoLocationItem {

	public abstract Double getLatitude();

	public abstract Double getLongitude();

	public abstract String getAddr();

	public abstract String getCity();

	public abstract String getCityAreoCode();

	/**
	 * The coordinate system of the fix, such as "wgs84".
	 */
	public abstract String getSystem();

	public abstract Float getAccuracy();
}
