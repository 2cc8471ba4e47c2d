package com.daltedex.smartdialer.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Where the phone is, for the search pages: the system's last known position is kept and flagged
 * as changed for the pages' storage; with no position and nothing kept there is no location.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSearchLocateTest {

    @Test
    public void lastKnownPositionIsKeptForThePages() {
        for (String key : new String[]{"latitude", "longitude", "city"}) {
            PrefUtil.deleteKey("websearch_loc_" + key);
        }
        WebSearchLocateManager manager = WebSearchLocateManager.getInstance();
        assertNull(manager.lookUp(false));

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.25);
        location.setLongitude(120.17);
        Context context = AppContext2.getContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf((android.app.Application) context.getApplicationContext()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Shadows.shadowOf(locationManager).simulateLocation(location);

        manager.lookUp(true);
        WebSearchLocateManager.LocationInfo2 info = manager.getLocationInfo();
        assertEquals(30.25, info.latitude, 0.0001);
        assertEquals(120.17, info.longitude, 0.0001);
        assertTrue(PrefUtil.getKeyBoolean("websearch_loc_changed", false));
    }
}
