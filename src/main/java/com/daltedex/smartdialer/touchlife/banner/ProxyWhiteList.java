/*
 * Holds a lazily filled static list of proxy white-list entries. The first request installs an
 * empty list and starts ProxyWhiteListLoader, which later replaces it, so early callers see an
 * empty list.
 */
package com.daltedex.smartdialer.touchlife.banner;

import java.util.ArrayList;

public class ProxyWhiteList {
    public static String proxyWhiteListFileName = "proxyWhiteList.txt";
    public static ArrayList<String> proxyWhiteList = null;
    
    public static ArrayList<String> getProxyWhiteList() {
        if (proxyWhiteList == null) {
            loadProxyWhiteList();
        }
        return proxyWhiteList;
    }
    
    public static void loadProxyWhiteList() {
        if (proxyWhiteList == null) {
            proxyWhiteList = new ArrayList<String>();
            new ProxyWhiteListLoader().execute();
        }
    }
}
