package com.daltedex.smartdialer.touchlife.util;

import android.app.Activity;

import com.daltedex.smartdialer.touchlife.http.HttpHelper;
import com.daltedex.smartdialer.touchlife.proxy.ProxyManager;

/**
 * Set-up of an activity that shows touch-life pages: while a request type goes through the proxy,
 * the page goes through it too; otherwise the direct connection is used.
 */
public class ActivityHelper {

    public static void onActivityCreate(Activity activity, String applicationClassName) {
        if (HttpHelper.checkProxyState()) {
            if (!ProxyManager.proxyRunning) {
                ProxyManager.proxyRunning = ProxyManager.startProxy(activity.getApplicationContext(), null,
                        HttpHelper.randomProxyAddress(), 8080, applicationClassName);
            }
        } else {
            ProxyManager.startLocalProxy(activity, applicationClassName);
        }
    }
}
