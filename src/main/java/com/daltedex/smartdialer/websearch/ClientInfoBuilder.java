/*
 * Collects app, device, SIM, locale and display facts and serializes them into one flat JSON
 * string. buildClientInfo reads everything from the shared application context and turns each
 * value into a string. It adds each one to a map through putIfNotEmpty, so null or empty values
 * are left out of the JSON rather than written as empty fields. Only sys_app, a boolean from
 * isSystemApp, is added unconditionally.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builder of the client information JSON.
 */
public class ClientInfoBuilder {

    public static String buildClientInfo() {
        Context context = AppContext2.getContext();

        // Channel code.
        String channelCode = ChannelUtil.getChannelCode(context);

        // Version code.
        String versionCode = String.valueOf(TPApplication.getVersionCode());

        // OS version.
        String osVersion = Build.VERSION.RELEASE;

        // Device information.
        String deviceInfo = Build.MODEL;

        // One TelephonyManager supplies the device id, the SIM serial and the SIM operator, and
        // putIfNotEmpty drops any of these that come back null or empty.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // IMEI.
        String imei = telephonyManager.getDeviceId();

        // SIM ID.
        String simid = telephonyManager.getSimSerialNumber();

        // Locale.
        Locale locale = AppContext2.getContext().getResources().getConfiguration().locale;
        // Language plus lowercased country, so an English/US locale gives "en-us".
        String localeStr = locale.getLanguage() + "-" + locale.getCountry().toLowerCase(Locale.ENGLISH);

        // MNC.
        String mnc = telephonyManager.getSimOperator();

        // Manufacturer.
        String manufacturer = Build.MANUFACTURER;

        // API Level.
        String apiLevel = String.valueOf(Build.VERSION.SDK_INT);

        // Resolution.
        final DisplayMetrics metrics = AppContext2.getContext().getResources().getDisplayMetrics();
        // The longer side always comes first whatever the orientation, so a 1080x1920 portrait
        // screen and a 1920x1080 landscape screen both give "1920*1080".
        int rawWidth = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
        int rawHeight = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
        String resolution = String.format(Locale.US, "%d*%d", rawWidth, rawHeight);

        // DPI.
        String dpi = String.valueOf(metrics.densityDpi);

        // identifier
        String identifier = PrefUtil.getKeyString("unique_activate_identifier", null);

        // physical size
        ConfigHolder configHolder = ConfigHolder.getInstance();
        double physicalSize = configHolder.physicalSize;
        // Locale.US and two decimals, so 5.5 becomes "5.50" with a dot separator on every device
        // locale.
        String size = String.format(Locale.US, "%.2f", physicalSize);

        Map<String, Object> map = new HashMap<>();
        putIfNotEmpty("app_name", "example.contactplus.android.public", map);
        putIfNotEmpty("app_version", versionCode, map);
        putIfNotEmpty("os_name", "Android", map);
        putIfNotEmpty("os_version", osVersion, map);
        putIfNotEmpty("device_info", deviceInfo, map);
        putIfNotEmpty("channel_code", channelCode, map);
        putIfNotEmpty("imei", imei, map);
        putIfNotEmpty("simid", simid, map);
        putIfNotEmpty("locale", localeStr, map);
        putIfNotEmpty("mnc", mnc, map);
        putIfNotEmpty("manufacturer", manufacturer, map);
        putIfNotEmpty("api_level", apiLevel, map);
        putIfNotEmpty("resolution", resolution, map);
        putIfNotEmpty("dpi", dpi, map);
        putIfNotEmpty("physical_size", size, map);
        // A null value is never stored, so this key never appears in the output.
        putIfNotEmpty("recommend_channel", null, map);
        putIfNotEmpty("identifier", identifier, map);
        // Added with map.put, so the boolean is present even when it is false.
        map.put("sys_app", isSystemApp());
        JSONObject jo = new JSONObject(map);
        return jo.toString();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", and in either case the key is skipped
     * entirely.
     */
    private static void putIfNotEmpty(String key, String value, Map<String, Object> map) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * Tests the FLAG_SYSTEM bit of this package's own ApplicationInfo, and reports false if the
     * package lookup throws NameNotFoundException.
     */
    private static boolean isSystemApp() {
        Context context = AppContext2.getContext();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
