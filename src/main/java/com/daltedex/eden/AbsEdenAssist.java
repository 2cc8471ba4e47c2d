/*
 * Abstract base a host app extends to supply its context, debug flag, current identifier, record
 * sink and HTTPS choice. The overridable methods below return null or fixed defaults (ports 80 and
 * 443, one retry, an empty proxy list). getIdentifier resolves a device identifier and stores a
 * composed one in the same "token_recommendchannel" preferences the service uses for its token and
 * status.
 */
package com.daltedex.eden;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbsEdenAssist {

    protected abstract Context getContext();

    protected abstract boolean isDebugMode();

    protected abstract String getCurrentIdentifier();

    /**
     * Sink for records. PageActiveTracker passes a path constant as the first argument and a map
     * of record fields as the second.
     */
    protected abstract void saveActive(String clientTime, Map map);

    protected abstract boolean useHttps();

    //<editor-fold desc="Below methods provide convenient methods to customize.">
    protected abstract String getAppName();

    protected String getChannelCode() {
        return null;
    }

    protected String getRecommendChannelCode() {
        return null;
    }

    protected String getRecommendToken() {
        return null;
    }

    protected String getCorp2345Appid() {
        return null;
    }

    protected String getCorp2345Cid() {
        return null;
    }

    protected abstract void onInputError();

    protected boolean isSysApp() {
        return false;
    }

    protected int getHttpPort() {
        return 80;
    }

    protected int getHttpsPort() {
        return 443;
    }

    protected String getServerAddress () {
        return "ws2.cootekservice.com";
    }

    protected List getProxyAddress() {
        return new ArrayList();
    }

    protected int getRetryTimes() {
        return 1;
    }

    /**
     * The lookup order is the stored preference, then getCurrentIdentifier(), then a value
     * composed from device ID, MAC and android_id. Only the composed value is written back, so a
     * value from getCurrentIdentifier is asked for again on every call.
     */
    protected String getIdentifier() {
        SharedPreferences sp = getContext().getSharedPreferences("token_recommendchannel", Context.MODE_PRIVATE);
        String identifier = sp.getString("identifier", null);
        if(identifier == null) {
            identifier = getCurrentIdentifier();
            if(identifier == null) {
                String androidID = null;

                TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                WifiManager wifi = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();

                // Reads android_id through the static EdenActive.assist rather than getContext(),
                // so that static must be set when this branch runs.
                androidID = Settings.Secure.getString(EdenActive.assist.getContext().getContentResolver(), "android_id");

                // The three parts are joined with "##", so "A", "B" and "C" give "A##B##C". String
                // concatenation turns a null part into the text "null".
                identifier = tm.getDeviceId() + "##" + info.getMacAddress() + "##" + androidID;
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("identifier", identifier);
                // commit() writes synchronously, so the identifier is on disk before it is
                // returned.
                editor.commit();
            }
        }
        return identifier;
    }

    //</editor-fold>

}
