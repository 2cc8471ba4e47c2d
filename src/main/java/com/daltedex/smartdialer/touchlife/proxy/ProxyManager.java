package com.daltedex.smartdialer.touchlife.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * Points the process's HTTP traffic at a proxy (the http(s).proxyHost and proxyPort system
 * properties, which the platform's URL connections and web views of this process read), or back
 * at the direct connection.
 */
public class ProxyManager {
    private static final String TAG = "ProxyManager";

    public static boolean proxyRunning = false;

    /** Sets host:port as the proxy; false when no host is given. */
    public static boolean startProxy(Context context, Object webView, String host, int port, String applicationClassName) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(port));
        DebugLog.logInfo(TAG, "proxy " + host + ":" + port + " for " + applicationClassName);
        proxyRunning = true;
        return true;
    }

    /** Goes back to the direct connection. */
    public static void startLocalProxy(Context context, String applicationClassName) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        proxyRunning = false;
    }
}
