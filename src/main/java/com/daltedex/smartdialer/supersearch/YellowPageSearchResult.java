package com.daltedex.smartdialer.supersearch;

/**
 * The answer of the yellow-page search: the HTTP status and the service's error code (0 is
 * success), the reference of the next page (empty when there is none), shops and services.
 */
public class YellowPageSearchResult {
    public int statusCode;
    public int errorCode;
    public String ref;
    public YellowPageSearchShopInfo[] res;
    public YellowPageSearchServiceInfo[] services;
}
