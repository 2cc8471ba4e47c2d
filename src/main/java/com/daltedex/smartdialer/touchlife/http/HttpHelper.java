/*
 * Builds signed request URLs for the backend and runs small blocking HTTP helpers over
 * HttpURLConnection connections opened through HMTHttpFilter. Both signing paths gather parameters
 * in a TreeMap, add _token and _v=3, and, when a timestamp is requested, pass the sorted map to
 * computeSign, which hashes method, path, query and optionally the account secret with md5Base64.
 * Proxy decisions read the proxy host list from NetworkUtil and a regex whitelist, and
 * getResponseCode falls back to those hosts on port 8080 when a direct request fails.
 * getLastModified and checkModified give the update tasks the server's Last-Modified header to
 * compare with a stored value.
 */
package com.daltedex.smartdialer.touchlife.http;

import android.text.TextUtils;
import android.util.Base64;

import com.daltedex.smartdialer.touchlife.TouchLifeConst;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.banner.ProxyWhiteList;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class HttpHelper {
    /**
     * Preference key under which the user agent string returned by getUserAgent is stored.
     */
    private static final String	TAG_USER_AGENT = "webview_user_agent";
    private static final String TAG = "CTHttpBase";

    /**
     * Process-wide flags, one per request kind; checkProxyState reports true when any of them is
     * set, and nothing in this class sets them.
     */
    public static boolean useProxyForSearch = false;
    public static boolean useProxyForTouchlife = false;
    public static boolean useProxyForWs2 = false;

    /*
     * Hashing function: md5+Base64
     */
    public static final String md5Base64(String data) {
        String md5Base64 = null;
        try {
            // getBytes uses the platform default charset; any exception, including a null
            // argument, leaves the result null.
            byte[] dataBytes = data.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(dataBytes);
            // Base64.DEFAULT pads and ends the text with a line break, so the 16-byte digest
            // becomes 22 characters, two '=' and a newline.
            md5Base64 = Base64.encodeToString(md.digest(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Base64;
    }

    public static String buildSignedUrl(Integer urlType,
                                        String path, TreeMap<String, String> params,
                                        boolean useSecret, boolean useTs, boolean isPost) {
        String baseUrl;
        // Type 3 selects the fixed portal base URL; every other value uses
        // TouchLifeConst.SEARCH_URL, and a null urlType throws on intValue.
        if (urlType.intValue() == 3) {
            baseUrl = "http://portal.backend.example";
        } else {
            baseUrl = TouchLifeConst.SEARCH_URL;
        }

        return buildSignedUrl(baseUrl, path, params, useSecret, useTs, isPost);
    }

    public static String buildSignedUrl(String baseUrl, String path, TreeMap<String, String> params,
                                        boolean useSecret, boolean useTs, boolean isPost) {
        // Copying into a fresh TreeMap leaves the caller's map untouched and keeps keys in
        // ascending order, so the signed text and the final query list parameters in the same
        // order.
        TreeMap<String, String> tm = new TreeMap<>();

        if (params != null)
            tm.putAll(params);

        // These entries replace any caller values under the same keys, and they mean the map is
        // never empty, so the trailing '&' cut below always exists.
        tm.put("_token", WebSearchLocalAssistant.getAuthToken());
        tm.put("_v", "3");

        if (useTs) {
            String ts = String.valueOf(System.currentTimeMillis()
                    / 1000);
            tm.put("_ts", ts);

            // The sign covers every entry including _ts but is computed before _sign is added, so
            // _sign itself is not part of the signed text.
            String sign = computeSign(tm, isPost, useSecret, path);
            tm.put("_sign", sign);
        }

        String queryString = "";
        // Keys and values are joined as given, with no URL encoding; for params {q=a} the query
        // comes out as _sign=..&_token=..&_ts=..&_v=3&q=a, since '_' sorts before lowercase
        // letters.
        for (String key : tm.keySet()) {
            queryString += key + "=" + tm.get(key) + "&";
        }
        return baseUrl + path + "?" + queryString.substring(0, queryString.length() - 1);
    }

    /**
     * Appends a session token from TouchLifeManager to an existing URL and, when signing is
     * requested, signs the parameters already in that URL together with _token, _v and _ts.
     */
    public static String appendTokenAndSign(String url, boolean useSecret, boolean useTs, boolean isPost) {
        String token = TouchLifeManager.getInstance().sessionProvider
                .getToken();
        String urlString = url;
        // urlString keeps the original URL, so the query and path parsed below never include the
        // _token just appended; the token is put into the map separately.
        int pos = urlString.indexOf("?");
        // The three cases cover no '?', a trailing '?' and an existing query: 'a' becomes
        // 'a?_token=t', 'a?' becomes 'a?_token=t' and 'a?x=1' becomes 'a?x=1&_token=t'.
        if (pos < 0) {
            url += "?_token=" + token;
        } else if (urlString.length() - 1 == pos) {
            url += "_token=" + token;
        } else {
            url += "&_token=" + token;
        }

        // With useSecret or isPost but no useTs, only _v=3 is appended and no _sign is produced;
        // those two flags only change the signed text.
        if (useSecret || useTs || isPost) {
            TreeMap<String, String> tm = new TreeMap<>();
            tm.putAll(parseQuery(urlString));
            String path = getUrlPath(urlString);
            tm.put("_token", token);
            tm.put("_v", "3");
            url += "&_v=3";

            if (useTs) {
                String ts = String.valueOf(System.currentTimeMillis()
                        / 1000);
                tm.put("_ts", ts);
                url += "&_ts=" + ts;
                // The signed path comes from getUrlPath, so it excludes scheme, host and query.
                String sign = computeSign(tm, isPost, useSecret, path);
                url += "&_sign=" + sign;
            }
        }
        return url;
    }

    /**
     * Builds 'METHOD&path&k1=v1&...&kn=vn' from the sorted map, appends '&' plus the account
     * secret when useSecret is set, then hashes the whole string with md5Base64.
     */
    private static String computeSign(TreeMap<String, String> tm, boolean isPost, boolean useSecret, String path) {
        String queryString = "";
        for (String key : tm.keySet()) {
            queryString += key + "=" + tm.get(key) + "&";
        }

        String secret = AccountLogoutUtil.getSecret();
        String key = queryString.substring(0, queryString.length() - 1);
        String signStr = isPost ? "POST&" : "GET&";
        signStr += path + "&" + key;
        if (useSecret) {
            signStr += "&" + secret;
        }

        String sign = md5Base64(signStr);
        // Replacing '+' and '/' yields the URL-safe Base64 alphabet, so the sign can sit in a
        // query string unescaped.
        sign = sign.replace('+', '-');
        sign = sign.replace('/', '_');
        // Dropping three characters removes both '=' and the trailing line break from the
        // 25-character encoding, leaving 22 characters.
        return sign.substring(0, sign.length() - 3);//remove padding '='
    }

    private static String getUrlPath(String url) {
        String[] tmp = url.split("[?]");
        url = tmp[0];
        int startPos = url.indexOf("/", 10);
        String path = url.substring(startPos, url.length());
        return path;
    }

    /**
     * Only the text between the first and second '?' is read. Each '&' piece splits on '=': 'a=1'
     * maps a to 1, a bare 'b' maps to an empty string, 'c=1=2' keeps only 1, and a repeated key
     * keeps its last value.
     */
    private static TreeMap<String, String> parseQuery(String url) {
        TreeMap<String, String> tm = new TreeMap<>();
        String[] tmp = url.split("[?]");
        if (tmp.length <= 1 || tmp[1] == null || tmp[1].length() <= 0) {
            return tm;
        }
        String queryString = tmp[1];

        tmp = queryString.split("&");
        for (String s : tmp) {
            String[] a = s.split("=");
            if (a.length > 1) {
                tm.put(a[0], a[1]);
            } else {
                tm.put(a[0], "");
            }
        }
        return tm;
    }

    /**
     * 是否有任一请求类型正在使用代理。
     */
    public static boolean checkProxyState() {
        DebugLog.logInfo("dbg", String.format("checkProxyState search:%s, touchlife:%s, ws2:%s",
                useProxyForSearch, useProxyForTouchlife, useProxyForWs2));
        return useProxyForSearch || useProxyForTouchlife || useProxyForWs2;
    }

    public static boolean shouldUseProxy(String url) {
        try {
            ArrayList<String> mAnchorList = NetworkUtil.getWS2ProxyAddress();
            // Without configured proxy hosts nothing is proxied, whatever the URL.
            if (mAnchorList == null || mAnchorList.size() == 0) {
                return false;
            }

            if (!TextUtils.isEmpty(url)) {
                for (String pattern: ProxyWhiteList.getProxyWhiteList()) {
                    // The catch-all pattern is skipped because it would exempt every URL from the
                    // proxy.
                    if (pattern.equals(".*")) {
                        continue;
                    }
                    // String.matches needs the regex to cover the whole URL, query included; a
                    // whitelisted URL goes direct.
                    if (url.matches(pattern)) {
                        return false;
                    }
                }

                String urlMatcher = url.split("[?]")[0]; // host+path
                // Only scheme, host and path are tested for the backend domain, so a query that
                // mentions it does not trigger the proxy.
                return urlMatcher.contains("backend.example");
            }
        } catch (Exception e) {
            // Any exception, such as a malformed whitelist pattern, falls through to false.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Picks a proxy host uniformly from the configured list, returning null when the list is empty
     * or reading it fails.
     */
    public static String randomProxyAddress() {
        try {
            ArrayList<String> mAnchorList = NetworkUtil.getWS2ProxyAddress();
            if (mAnchorList != null && mAnchorList.size() > 0) {
                final Random rand = new Random();
                int N = mAnchorList.size();
                int randomIndex = rand.nextInt(N);
                return mAnchorList.get(randomIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获得url的最后修改时间
     *
     * * @param url 网络地址
     * * @param lastupdate 上次更新时间
     * * @return 获得的最后修改时间
     */
    public static String getLastModified(String url, String lastupdate) {
        String lastModifyTime = null;
        try {
            URL u = new URL(url);
            // Sends a HEAD request carrying the stored value in If-Modified-Since and returns the
            // first Last-Modified header value; no body is read.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) HMTHttpFilter.openConnection(u.openConnection());
            c.setRequestMethod("HEAD");
            c.setConnectTimeout(10 * 1000);
            c.setReadTimeout(20 * 1000);
            c.setRequestProperty("If-Modified-Since", lastupdate);
            c.setRequestProperty("Accept-Encoding", "musixmatch");
            c.connect();
            DebugLog.logDebug(TAG, "[checkLastModified] code : %s", c.getResponseCode());
            Map<String, List<String>> headers = c.getHeaderFields();
            c.disconnect();
            // A missing header throws a NullPointerException with this exact message; not being an
            // IOException, it escapes to the caller, and both download tasks match on that
            // message.
            if (headers.get("Last-Modified") == null) {
                throw new NullPointerException("no last modify time");
            } else {
                lastModifyTime = headers.get("Last-Modified").get(0);
            }
        } catch (IOException e) {
        }
        // An IOException, including a malformed URL or a timeout, leaves the result null.
        return lastModifyTime;
    }

    public static CheckResult checkModified(String url, String lastUpdate) {
        String lastModified = getLastModified(url, lastUpdate);
        // A null from getLastModified makes this equals throw a NullPointerException with no
        // message; otherwise any difference from the stored string, not only a later date, counts
        // as modified.
        boolean modified = !lastModified.equals(lastUpdate);
        return new CheckResult(modified, lastModified);
    }

    /**
     * Result of checkModified; its package-visible fields are read directly by the download tasks.
     */
    public static class CheckResult {
        boolean modified;
        String lastModified;

        public CheckResult(boolean modified, String lastModified) {
            this.modified = modified;
            this.lastModified = lastModified;
        }
    }

    public static String httpGet(String url) {
        // Returns only the last line of the body, not the whole response.
        return fetchLastLine(url);
    }

    public static String fetchLastLine(String url) {
        return fetchLastLine(url, false);
    }

    /**
     * Reads the body line by line and keeps the last line, so 'a\nb' yields 'b' and an empty body
     * yields null. On HttpURLConnection an error status makes getInputStream throw, and any
     * exception returns null; non-200 success codes return null too.
     */
    public static String fetchLastLine(String url, boolean useUserAgent) {
        InputStream is;
        java.net.HttpURLConnection connection = null;
        BufferedReader br = null;
        String retstr = null;
        try {
            URL aUrl = new URL(url);
            connection = (java.net.HttpURLConnection) HMTHttpFilter.openConnection(aUrl.openConnection());
            if (useUserAgent) {
                connection.setRequestProperty("User-Agent", getUserAgent());
            }
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestMethod("GET");
            is = connection.getInputStream();
            int httpCode = connection.getResponseCode();
            br = new BufferedReader(new InputStreamReader(is, "utf-8"));
            if (httpCode == java.net.HttpURLConnection.HTTP_OK) {
                String inputLine = null;
                while ((inputLine = br.readLine()) != null) {
                    if (inputLine != null) {
                        retstr = inputLine;
                    }
                }
                br.close();
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("CTHttpBase", "http get request error " + e);
            retstr = null;
        } finally {
            // The finally block closes and disconnects again even if the try already did, so every
            // path releases the reader and the connection.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return retstr;
    }

    /**
     * Tries a direct GET with a 5 second connect timeout; only an exception, not an error status,
     * triggers the proxy fallback, and 0 means no attempt produced a code.
     */
    public static int getResponseCode(String url, boolean useUserAgent) {
        int retcode = 0;
        try {
            URL aUrl = new URL(url);
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) HMTHttpFilter.openConnection(aUrl.openConnection());
            if (useUserAgent) {
                connection.setRequestProperty("User-Agent", getUserAgent());
            }
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestMethod("GET");
            retcode = connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            DebugLog.logError("CTHttpBase", "http get request code error " + e);
            retcode = getResponseCodeViaProxy(url, useUserAgent);
        }
        return retcode;
    }

    /**
     * Walks the proxy hosts in list order on port 8080 and returns the first status code obtained;
     * a host that throws is logged and the next is tried, and 0 comes back when the list is empty
     * or every host fails.
     */
    private static int getResponseCodeViaProxy(String url, boolean useUserAgent) {
        int retcode = 0;
        try {
            java.net.HttpURLConnection connection = null;
            ArrayList<String> mAnchorList = NetworkUtil.getWS2ProxyAddress();
            if (mAnchorList == null || mAnchorList.size() == 0) {
                return retcode;
            }
            URL aUrl = new URL(url);
            int proxyPort = 8080;
            for (String proxyHost : mAnchorList) {
                try {
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                    connection = (java.net.HttpURLConnection)
                            HMTHttpFilter.openConnectionWithProxy(aUrl.openConnection(proxy));
                    if (useUserAgent) {
                        connection.setRequestProperty("User-Agent", getUserAgent());
                    }
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(20 * 1000);
                    connection.setRequestMethod("GET");
                    retcode = connection.getResponseCode();
                    connection.disconnect();
                    break;
                } catch (Exception e) {
                    DebugLog.logError(TAG, "http get request code with proxy error " + e);
                }
            }
        } catch (Exception e) {
            DebugLog.logError(TAG, "http get request code with proxy error " + e);
        }
        return retcode;
    }

    public static String getUserAgent() {
        // Returns the saved user agent, or an empty string when none was stored.
        String userAgent = PrefUtil.getKeyString(TAG_USER_AGENT, "");
        return userAgent;
    }
}
