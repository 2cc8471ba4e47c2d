package com.daltedex.smartdialer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings: what is set under a key reads back under it, through PrefRuntimeUtil too, tells the
 * screens that listen, and is gone once deleted; ControlPrefs writes where PrefUtil reads. In the
 * essential settings (their provider is tested with the model), a login cookie without its auth
 * token is not kept.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefUtilTest {

    @Test
    public void settingsReadBackNotifyAndDelete() {
        final List<String> changed = new ArrayList<String>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                changed.add(key);
            }
        };
        PrefUtil.registerOnSharedPreferenceChangeListener(listener);
        PrefUtil.setKey("character_size", 2);
        PrefRuntimeUtil.setKey("last_success_location_check", 1234L);
        PrefUtil.setKey("current_city", "Hangzhou");

        assertEquals(2, PrefUtil.getKeyInt("character_size", 0));
        assertEquals(1234L, PrefUtil.getKeyLong("last_success_location_check", 0L));
        assertEquals("Hangzhou", PrefRuntimeUtil.getKeyString("current_city", ""));
        assertTrue(changed.contains("character_size"));

        PrefUtil.deleteKey("current_city");
        assertFalse(PrefUtil.containsKey("current_city"));
        assertEquals("none", PrefUtil.getKeyString("current_city", "none"));
        PrefUtil.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Test
    public void controlPrefsAreReadByPrefUtil() {
        ControlPrefs.setBoolean("websearch_loc_changed", true);
        ControlPrefs.setString("websearch_loc_latitude", "30.25");

        assertTrue(PrefUtil.getKeyBoolean("websearch_loc_changed", false));
        assertEquals("30.25", PrefUtil.getKeyString("websearch_loc_latitude", ""));
    }

    @Test
    public void loginCookieWithoutAuthTokenIsNotKept() {
        PrefEssentialUtil.setKey("seattle_tp_cookie", "auth_token=abc; uid=1");
        PrefEssentialUtil.setKey("seattle_tp_cookie", "uid=2");
        assertEquals("auth_token=abc; uid=1", PrefEssentialUtil.getKeyString("seattle_tp_cookie", ""));
    }
}
