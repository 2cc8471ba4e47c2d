/*
 * Static builders for page URLs: local pages under a content-provider root and remote pages on a
 * fixed search host, plus two string checks on links.
 */
package com.daltedex.smartdialer.websearch;

public class WebSearchUrls {

    private static final String localProviderRoot = "content://local.file.provider/";
    private static final String pageBaseUrl = "http://search.service.example/page/";

    private static String buildIndexUrl(){
        return localProviderRoot + "index.html";
    }

    public static String getLocalProviderRoot(){
        return localProviderRoot;
    }

    public static String getIndexUrl(String token){
        return buildIndexUrl();
    }

    public static String getChunyunUrl(){
        return localProviderRoot + "chunyun.html";
    }

    public static String getYellowPageUpdateUrl() {
        return "http://search.service.example/static/yellowpage/zh-cn/update";
    }

    /**
     * link must not be null. Any link starting with "tel" returns false; for example, "tel:123"
     * gives false.
     */
    public static boolean isNotTelLink(String link){
        return !link.startsWith("tel");
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        // null gives false. Any string beginning with "http" passes, which also covers "https".
        return url.startsWith("http") || url.startsWith("https");
    }

    public static String getMyOrdersUrl(){
        return pageBaseUrl + "my_orders.html?from=";
    }

    public static String getRechargePriceUrl(){
        // The host and WebSearchLocalAssistant.getAuthToken() fill the two %s slots in order, so
        // the token is read again on each call.
        final String url = "http://%s/page_v3/activity_recharge_price.html?_token=%s";
        return String.format(url, "search.service.example", WebSearchLocalAssistant.getAuthToken());
    }
}
