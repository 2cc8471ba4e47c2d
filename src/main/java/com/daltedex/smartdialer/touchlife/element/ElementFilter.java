/*
 * Decides whether a server-configured element may be shown on this device, using a filter parsed
 * from JSON. fromJson builds an ElementFilter with empty lists for missing arrays and converts
 * times from seconds to milliseconds. isAllowed then checks, in order, the OS flag, the chosen
 * city, the channel code, the time window, the API level, the stored websearch version and the app
 * version code, returning false at the first failed check. isWithinValidity runs only the
 * time-window part. Both static checks treat a null filter as allowing everything.
 */
package com.daltedex.smartdialer.touchlife.element;

import android.text.TextUtils;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElementFilter
{
    /**
     * True only when the os key is absent or equals "Android"; otherwise isAllowed rejects the
     * element outright.
     */
    public boolean osAndroid;

    /**
     * Each close list excludes matching values. Each open list, when non-empty, admits only
     * matching values, and an empty open list sets no limit.
     */
    public ArrayList<String> closeCities;
    public ArrayList<String> openCities;

    public ArrayList<String> closeChannels;
    public ArrayList<String> openChannels;

    public ArrayList<String> closeApkNames;
    public ArrayList<String> openApkNames;

    public long start; // in unit MillileSecond
    public long duration; // in unit MillileSecond

    /**
     * The min and max bounds are inclusive, and a value of 0 or less turns that bound off. For
     * example, minVersion 100 with maxVersion 0 admits every version code from 100 up.
     */
    public int minApiLevel;
    public int maxApiLevel;

    public int minZip;
    public int maxZip;

    public int minVersion;
    public int maxVersion;

    public ElementFilter(boolean osAndroid, ArrayList<String> closeCities, ArrayList<String> openCities,
                         long start, long duration, int minApiLevel, int maxApiLevel,
                         int minZip, int maxZip, int minVersion, int maxVersion,
                         ArrayList<String> closeChannels, ArrayList<String> openChannels,
                         ArrayList<String> closeApkNames, ArrayList<String> openApkNames)
    {
        this.osAndroid = osAndroid;
        this.closeCities = closeCities;
        this.openCities = openCities;
        this.start = start;
        this.duration = duration;
        this.minApiLevel = minApiLevel;
        this.maxApiLevel = maxApiLevel;
        this.minZip = minZip;
        this.maxZip = maxZip;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.closeChannels = closeChannels;
        this.openChannels = openChannels;
        this.closeApkNames = closeApkNames;
        this.openApkNames = openApkNames;
    }

    /**
     * Returns null for null input, which isAllowed and isWithinValidity treat as no restriction.
     * Every list in a non-null result is non-null, which lets isAllowed iterate them without null
     * checks.
     */
    public static ElementFilter fromJson(JSONObject jsonObject)
    {
        if (jsonObject == null)
            return null;

        boolean osAndroid = false;

        ArrayList<String> closeCities = null;
        ArrayList<String> openCities = null;

        ArrayList<String> closeChannels = null;
        ArrayList<String> openChannels = null;

        ArrayList<String> closeApkNames = null;
        ArrayList<String> openApkNames = null;

        long start = 0, duration = 0, min_api = 0, max_api = 0;
        int min_zip = 0, max_zip = 0, min_version = 0, max_version = 0;

        // The fallback makes a missing os key count as Android. Any other value gives false,
        // including "android" in lower case, because equals is case-sensitive.
        osAndroid = "Android".equals(jsonObject.optString("os", "Android"));

        JSONArray closeCitiesJson = jsonObject.optJSONArray("closeCities");
        closeCities = new ArrayList<>();
        if (closeCitiesJson instanceof JSONArray) {
            for (int i = 0; i < closeCitiesJson.length(); i++) {
                String closeCity = closeCitiesJson.optString(i);
                if (!TextUtils.isEmpty(closeCity)) {
                    closeCities.add(closeCity);
                }
            }
        }

        JSONArray openCitiesJson = jsonObject.optJSONArray("openCities");
        openCities = new ArrayList<>();
        if (openCitiesJson instanceof JSONArray) {
            for (int i = 0; i < openCitiesJson.length(); i++) {
                String city = openCitiesJson.optString(i);
                if (!TextUtils.isEmpty(city)) {
                    openCities.add(city);
                }
            }
        }

        JSONArray closeChannelsJson = jsonObject.optJSONArray("closeChannels");
        closeChannels = new ArrayList<>();
        if (closeChannelsJson instanceof JSONArray) {
            for (int i = 0, size = closeChannelsJson.length(); i < size; i++) {
                String channel = closeChannelsJson.optString(i);
                if (!TextUtils.isEmpty(channel)) {
                    closeChannels.add(channel);
                }
            }
        }

        JSONArray openChannelsJson = jsonObject.optJSONArray("openChannels");
        openChannels = new ArrayList<>();
        if (openChannelsJson instanceof JSONArray) {
            for (int i = 0, size = openChannelsJson.length(); i < size; i++) {
                String channel = openChannelsJson.optString(i);
                if (!TextUtils.isEmpty(channel)) {
                    openChannels.add(channel);
                }
            }
        }

        JSONArray closeApkNamesJson = jsonObject.optJSONArray("closeApkNames");
        closeApkNames = new ArrayList<>();
        if (closeApkNamesJson instanceof JSONArray) {
            for (int i = 0; i < closeApkNamesJson.length(); i++) {
                String closeCity = closeApkNamesJson.optString(i);
                if (!TextUtils.isEmpty(closeCity)) {
                    closeApkNames.add(closeCity);
                }
            }
        }

        JSONArray openApkNamesJson = jsonObject.optJSONArray("openApkNames");
        openApkNames = new ArrayList<>();
        if (openApkNamesJson instanceof JSONArray) {
            for (int i = 0; i < openApkNamesJson.length(); i++) {
                String city = openApkNamesJson.optString(i);
                if (!TextUtils.isEmpty(city)) {
                    openApkNames.add(city);
                }
            }
        }

        // The JSON carries seconds, and multiplying by 1000 matches the milliseconds of
        // System.currentTimeMillis. For example, start 120 becomes 120000.
        start = 1000 * jsonObject.optLong("start");
        duration = 1000 * jsonObject.optLong("duration");

        // Read with optInt into long locals and narrowed back with casts at the constructor call,
        // so a missing key gives 0, which disables the bound.
        min_api = jsonObject.optInt("minApiLevel");
        max_api = jsonObject.optInt("maxApiLevel");

        min_zip = jsonObject.optInt("minZip");
        max_zip = jsonObject.optInt("maxZip");

        min_version = jsonObject.optInt("minVersion");
        max_version = jsonObject.optInt("maxVersion");

        return new ElementFilter(osAndroid, closeCities, openCities, start, duration,
                                 (int)min_api, (int)max_api, min_zip, max_zip,
                                 min_version, max_version, closeChannels, openChannels,
                                 closeApkNames, openApkNames);
    }

    /**
     * In each list pair the close list wins. A value in both closeCities and openCities is
     * rejected, because the close loop returns before the open list is consulted.
     */
    public static boolean isAllowed(ElementFilter filter)
    {
        if (filter == null)
            return true;

        if (filter.osAndroid == false)
            return false;

        // Cities are compared by exact string equality against the city chosen in
        // SearchLocalStorage.
        String chosenCity = SearchLocalStorage.getChosenCity();

        for (String closeCity : filter.closeCities) {
            if (chosenCity.equals(closeCity)) {
                return false;
            }
        }

        if (filter.openCities.size() > 0) {
            boolean bRet = false;
            for (String openCity : filter.openCities) {
                if (chosenCity.equals(openCity)) {
                    bRet = true;
                    break;
                }
            }
            if (!bRet) {
                return false;
            }
        }

        // The current channel code comes from the application context. It must match an open entry
        // exactly when openChannels is non-empty.
        String curChannel = ChannelUtil.getChannelCode(TPApplication.getAppContext());

        for (String closeChannel : filter.closeChannels) {
            if (closeChannel.equals(curChannel)) {
                return false;
            }
        }

        if (filter.openChannels.size() > 0) {
            boolean bRet = false;
            for (String closeChannel : filter.openChannels) {
                if (closeChannel.equals(curChannel)) {
                    bRet = true;
                    break;
                }
            }
            if (!bRet) {
                return false;
            }
        }

        long now = System.currentTimeMillis();
        long start = filter.start;
        long duration = filter.duration;

        // A start of 0 disables the whole window, duration included. Otherwise the element is
        // shown from start through start + duration, both ends inclusive. For example, start 10000
        // and duration 5000 allow now from 10000 to 15000 and reject 9999 and 15001.
        if (start != 0 && start > now)
            return false;

        if (start != 0 && start + duration < now)
            return false;

        // the API level is compared against the device's
        if (filter.minApiLevel > 0 && android.os.Build.VERSION.SDK_INT < filter.minApiLevel) {
            return false;
        }

        if (filter.maxApiLevel > 0 && android.os.Build.VERSION.SDK_INT > filter.maxApiLevel) {
            return false;
        }

        // The websearch version is stored as a string preference with "0" as the default and
        // parsed with Integer.valueOf before comparing. With nothing stored it reads as 0, so any
        // positive minZip rejects the element.
        if (filter.minZip > 0 && Integer.valueOf(PrefUtil.getKeyString("pref_websearch_version", "0")) < filter.minZip) {
            return false;
        }
        if (filter.maxZip > 0 && Integer.valueOf(PrefUtil.getKeyString("pref_websearch_version", "0")) > filter.maxZip) {
            return false;
        }

        if (filter.minVersion > 0 && TPApplication.getVersionCode() < filter.minVersion) {
            return false;
        }

        if (filter.maxVersion > 0 && TPApplication.getVersionCode() > filter.maxVersion) {
            return false;
        }

        return true;
    }

    /**
     * Repeats only the time-window rule from isAllowed, including start 0 meaning no window. It
     * can therefore return true for an element that isAllowed would reject on OS, city, channel or
     * version.
     */
    public static boolean isWithinValidity(ElementFilter filter)
    {
        if (filter == null)
            return true;

        long now = System.currentTimeMillis();
        long start = filter.start;
        long duration = filter.duration;

        if (start != 0 && start > now)
            return false;

        if (start != 0 && start + duration < now)
            return false;

        return true;
    }
}
