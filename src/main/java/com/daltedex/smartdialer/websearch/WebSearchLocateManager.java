package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.touchlife.TouchLifeConst;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * Finds where the phone is: the last position the system knows (network or GPS), with the city
 * and the address the geocoder gives for it. Each result is kept in the websearch_loc_*
 * preferences, flagged as changed, so that the pages' storage takes it up.
 */
public class WebSearchLocateManager {

    /** Hears the city and position that a location lookup found; null parts were not found. */
    public interface LocateCallback {
        void onLocated(String cityName, Double latitude, Double longitude);
    }

    /** The last known location: city, address and position. */
    public static class LocationInfo2 {
        public String city;
        public String addr;
        public Double latitude;
        public Double longitude;

        public boolean isEmpty() {
            return latitude == null || longitude == null;
        }
    }

    private static final WebSearchLocateManager sInstance = new WebSearchLocateManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static WebSearchLocateManager getInstance() {
        return sInstance;
    }

    /** What the last lookup kept; null when nothing was ever found. */
    public LocationInfo2 getLocationInfo() {
        String latitude = PrefUtil.getKeyString("websearch_loc_latitude", "");
        String longitude = PrefUtil.getKeyString("websearch_loc_longitude", "");
        String city = PrefUtil.getKeyString("websearch_loc_city", "");
        if (TextUtils.isEmpty(city) && (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))) {
            return null;
        }
        LocationInfo2 info = new LocationInfo2();
        info.city = city;
        info.addr = PrefUtil.getKeyString("websearch_loc_addr", "");
        info.latitude = parse(latitude);
        info.longitude = parse(longitude);
        return info;
    }

    private static Double parse(String value) {
        try {
            return TextUtils.isEmpty(value) ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getAuthToken() {
        return WebSearchLocalAssistant.getAuthToken();
    }

    /** The address of the search server; "" when its name does not resolve. */
    public String getServerAddress() {
        try {
            return InetAddress.getByName(new URL(TouchLifeConst.SEARCH_URL).getHost()).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** Looks the location up in the background and keeps it. */
    public void locate() {
        locateWithCallback(null);
    }

    /** Looks the location up in the background; callback hears the result on the main thread. */
    public void locateWithCallback(final LocateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LocationInfo2 info = lookUp(false);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLocated(info == null ? null : info.city,
                                    info == null ? null : info.latitude, info == null ? null : info.longitude);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Brings the location of the pages' storage up to date: looks it up first when tryLocate (GPS
     * before the network when gpsFirst), then copies what is kept into storage.
     */
    public void locateAndCache(final WebSearchLocalStorage storage, final boolean gpsFirst, final boolean tryLocate) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (tryLocate) {
                    lookUp(gpsFirst);
                }
                if (storage != null && storage == SearchLocalStorage.getStorage()) {
                    SearchLocalStorage.applyLocationChanges();
                } else if (storage != null) {
                    LocationInfo2 info = getLocationInfo();
                    if (info != null) {
                        storage.put("native_param_latitude", String.valueOf(info.latitude));
                        storage.put("native_param_longitude", String.valueOf(info.longitude));
                        storage.put("native_param_city", info.city);
                        storage.put("native_param_addr", info.addr);
                    }
                }
            }
        }).start();
    }

    /** The system's last known location with its geocoded city and address, kept in the preferences. */
    final LocationInfo2 lookUp(boolean gpsFirst) {
        Context context = AppContext2.getContext();
        Location location = lastKnown(context, gpsFirst);
        if (location == null) {
            return getLocationInfo();
        }
        LocationInfo2 info = new LocationInfo2();
        info.latitude = location.getLatitude();
        info.longitude = location.getLongitude();
        PrefUtil.setKey("websearch_loc_latitude", String.valueOf(info.latitude));
        PrefUtil.setKey("websearch_loc_longitude", String.valueOf(info.longitude));
        PrefUtil.setKey("websearch_loc_timestamp", String.valueOf(System.currentTimeMillis()));
        PrefUtil.setKey("websearch_loc_changed", true);
        try {
            if (Geocoder.isPresent()) {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(info.latitude, info.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    info.city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                    info.addr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                }
            }
        } catch (Exception e) {
            // no geocoder answer: the position is kept without city and address
        }
        if (!TextUtils.isEmpty(info.city)) {
            PrefUtil.setKey("websearch_loc_city", info.city);
            PrefUtil.setKey("websearch_city_changed", true);
        }
        if (!TextUtils.isEmpty(info.addr)) {
            PrefUtil.setKey("websearch_loc_addr", info.addr);
            PrefUtil.setKey("websearch_addr_changed", true);
        }
        return info;
    }

    private static Location lastKnown(Context context, boolean gpsFirst) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        String[] providers = gpsFirst
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: try the next one
            }
        }
        return null;
    }
}
