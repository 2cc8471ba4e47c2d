/*
 * Receives geolocation callbacks, optionally logs the reported fields, and forwards address, city,
 * coordinates and accuracy to a LocationUpdater. A null item is logged and dropped. An item
 * missing either coordinate is logged but not forwarded.
 */
package com.daltedex.usage;

import android.util.Log;

import com.daltedex.geo.AbsGeoLocationItem;
import com.daltedex.geo.GeoLocationManager;

final class LocationChangeHandler implements GeoLocationManager.ILocationChangeListener {
	private LocationInfo info;
	private LocationUpdater updater;
	
	LocationChangeHandler(LocationInfo info, LocationUpdater updater) {
		this.updater = updater;
	}

	@Override
	public final void onLocationChanged(AbsGeoLocationItem geoLocation) {
		if (geoLocation == null) {
			if (UsageRecorder.isLoggingEnabled()) {
				Log.i("location", "geo item is null");
			}
			return;
		}
		final Double latitude = geoLocation.getLatitude();
		final Double longitude = geoLocation.getLongitude();
		final String addr = geoLocation.getAddr();
		final String city = geoLocation.getCity();
		final String cityAreoCode = geoLocation.getCityAreoCode();
		final String system = geoLocation.getSystem();
		final Float accuracy = geoLocation.getAccuracy();

		if (UsageRecorder.isLoggingEnabled()) {
			// Guarded because Double.toString unboxes its argument and would throw on a null
			// coordinate.
			final String latitudeStr = latitude != null ? Double.toString(latitude) : "null";
			final String longitudeStr = longitude != null ? Double.toString(longitude) : "null";
			Log.i("WebSearchLocate", "location callback:" + latitudeStr + ", " + longitudeStr + ", " + addr + ", " + city + "(" + system  + ")   " + cityAreoCode + " Acc " + String.valueOf(accuracy));
		}
		// Forwards only when an updater is set and both coordinates are non-null; addr, city and
		// accuracy may still be null.
		if (updater != null && latitude != null && longitude != null) {
			updater.updateLocation(addr, city, latitude, longitude, accuracy);
		}
	}

}
