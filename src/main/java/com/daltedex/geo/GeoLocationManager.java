package com.daltedex.geo;

/**
 * Hands location fixes to its listeners.
 */
public class GeoLocationManager {

	public interface ILocationChangeListener {
		void onLocationChanged(AbsGeoLocationItem geoLocation);
	}
}
