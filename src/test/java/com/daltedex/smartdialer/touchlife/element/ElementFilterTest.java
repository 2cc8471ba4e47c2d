package com.daltedex.smartdialer.touchlife.element;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.smartdialer.touchlife.SearchLocalStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which touch-life elements show: those for the chosen city (a closed city hides one, an open
 * list must name it), on Android, inside their time window; the validity check looks at the
 * window alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ElementFilterTest {

    private static ElementFilter filter(String json) throws Exception {
        return ElementFilter.fromJson(new JSONObject(json));
    }

    @Test
    public void cityAndPlatformRules() throws Exception {
        String city = SearchLocalStorage.getChosenCity();

        assertTrue(ElementFilter.isAllowed(null));
        assertTrue(ElementFilter.isAllowed(filter("{\"openCities\":[\"" + city + "\"]}")));
        assertFalse(ElementFilter.isAllowed(filter("{\"openCities\":[\"Atlantis\"]}")));
        assertFalse(ElementFilter.isAllowed(filter("{\"closeCities\":[\"" + city + "\"],\"openCities\":[\"" + city + "\"]}")));
        assertFalse(ElementFilter.isAllowed(filter("{\"os\":\"iOS\"}")));
    }

    @Test
    public void timeWindowRules() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        ElementFilter running = filter("{\"start\":" + (now - 10) + ",\"duration\":60}");
        ElementFilter coming = filter("{\"start\":" + (now + 100) + ",\"duration\":60}");
        ElementFilter over = filter("{\"start\":" + (now - 100) + ",\"duration\":60,\"openCities\":[\"Atlantis\"]}");
        ElementFilter elsewhere = filter("{\"start\":" + (now - 10) + ",\"duration\":60,\"openCities\":[\"Atlantis\"]}");

        assertTrue(ElementFilter.isAllowed(running));
        assertFalse(ElementFilter.isAllowed(coming));
        assertFalse(ElementFilter.isWithinValidity(coming));
        assertFalse(ElementFilter.isWithinValidity(over));
        assertTrue(ElementFilter.isWithinValidity(elsewhere));
    }
}
