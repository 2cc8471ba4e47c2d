/*
 * Holds one process-wide WebSearchLocalStorage and copies location data from preferences into it.
 * initStorage creates it once and applies pending changes, and later updates are pulled in by
 * applyLocationChanges, driven by change flags in preferences. The getters read the storage when
 * it exists and fall back to preference values before initStorage has run; getStorage and setCity
 * throw instead.
 */
package com.daltedex.smartdialer.touchlife;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalStorage;
import com.daltedex.common.R;

import org.json.JSONArray;

public class SearchLocalStorage {
    private static WebSearchLocalStorage storage = null;

    /**
     * Throws NullPointerException until initStorage has run; isStorageReady lets callers check
     * first.
     */
    public static WebSearchLocalStorage getStorage() {
        if (storage == null) {
            throw new NullPointerException("mLocalStorage should be initialize!");
        }
        return storage;
    }

    public static boolean isStorageReady() {
        return (storage != null);
    }

    /**
     * A second call keeps the first storage and its Context, and does not reapply changes.
     */
    public static void initStorage(Context context) {
        if (storage != null) {
            return;
        }
        storage = new WebSearchLocalStorage(context);
        applyLocationChanges();
    }

    public static void saveStorage() {
        if (storage != null) {
            storage.save();
        }
    }

    /**
     * Each block runs only if its flag is set and clears the flag before copying, so one change is
     * applied once. Latitude and longitude are stored separately and also as a two-element JSON
     * array of strings, e.g. ["-1","-1"] when neither is known.
     */
    public static void applyLocationChanges() {
        if (storage == null) {
            return;
        }

        if (PrefUtil.getKeyBoolean("websearch_loc_changed", false)) {
            PrefUtil.setKey("websearch_loc_changed", false);
            JSONArray j2 = new JSONArray().put(
                    PrefUtil.getKeyString("websearch_loc_latitude", "-1")).put(
                    PrefUtil.getKeyString("websearch_loc_longitude", "-1"));
            String param_location = j2.toString();
            storage.put("native_param_latitude", PrefUtil
                    .getKeyString("websearch_loc_latitude", "-1"));
            storage.put("native_param_longitude", PrefUtil
                    .getKeyString("websearch_loc_longitude", "-1"));
            storage.put("native_param_location", param_location);
            storage.put("native_param_locate_cache_time", PrefUtil.getKeyString(
                    "websearch_loc_timestamp", ""));
        }

        if (PrefUtil.getKeyBoolean("websearch_city_changed", false)) {
            PrefUtil.setKey("websearch_city_changed", false);
            String loc_city = PrefUtil.getKeyString("websearch_loc_city", "");
            String choose_city = storage.get("city");
            // The geo city is the located city with every 市 removed, e.g. 上海市 becomes 上海.
            String geo_city = loc_city.replace("市", "");
            storage.put("native_param_city", loc_city);
            storage.put("geo_city", geo_city);
            PrefUtil.setKey("pref_localstorage_geo_city", geo_city);
            // A city the user chose is kept. Only an empty choice or the national placeholder
            // string is replaced by the geo city, which is mirrored into preferences for the
            // fallback getters.
            if (TextUtils.isEmpty(choose_city) || choose_city.equals(
                    AppContext2.getContext().getResources().getString(R.string.tl_city_national))) {
                storage.put("city", geo_city);
                PrefUtil.setKey("pref_localstorage_choose_city", geo_city);
            }
        }

        if (PrefUtil.getKeyBoolean("websearch_addr_changed", false)) {
            PrefUtil.setKey("websearch_addr_changed", false);
            storage.put("native_param_addr", PrefUtil.getKeyString(
                    "websearch_loc_addr", ""));
            storage.put("native_param_addr_cache_time", String.valueOf(
                    System.currentTimeMillis()));
        }
        // Written on every call, even when no flag was set.
        PrefUtil.setKey("INDEX_LOCATE_LAST_TIME", System.currentTimeMillis());
    }

    public static void setCity(String city) {
        if (storage == null) {
            throw new NullPointerException("mLocalStorage should be initialize!");
        }
        storage.put("city", city);
    }

    /**
     * Falls back to 全国 when the storage value is empty, or when storage is absent and preferences
     * hold no chosen city.
     */
    public static String getChosenCity() {
        if (storage == null) {
            return PrefUtil.getKeyString("pref_localstorage_choose_city", "全国");
        }

        String city = storage.get("city");
        if (TextUtils.isEmpty(city)) {
            city =  "全国";
        }
        return city;
    }

    /**
     * Unlike getChosenCity, the storage value is returned as is, with no default.
     */
    public static String getGeoCity() {
        if (storage == null) {
            return PrefUtil.getKeyString("pref_localstorage_geo_city", "全国");
        }

        return storage.get("geo_city");
    }

    public static String getAddress() {
        if (storage == null) {
            return PrefUtil.getKeyString("websearch_loc_addr", "");
        }
        return storage.get("native_param_addr");
    }

    public static String getLatitude() {
        if (storage == null) {
            return PrefUtil.getKeyString("websearch_loc_latitude", "-1");
        }
        return storage.get("native_param_latitude");
    }

    public static String getLongitude() {
        if (storage == null) {
            return PrefUtil.getKeyString("websearch_loc_longitude", "-1");
        }
        return storage.get("native_param_longitude");
    }
}
