/*
 * Builds GET URLs for ad statistics (type 1 show, 2 fail, 3 detail, 4 list, 6 prefetch) and sends
 * them. Show reports compute an MD5 sign from the time, auth token, tu and sspId. They return that
 * sign and cache it per sspId and tu, so the cached fail, detail and list variants can reuse it
 * later. The prefetch request runs synchronously and returns the last response line. Every other
 * URL goes through sendUrl onto one HandlerExecutor queue.
 */
package com.daltedex.smartdialer.tools;

import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.daltedex.presentation.sdk.utils.MD5Util;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.touchlife.element.ElementTask;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 上报ssp广告数据
 */
public class SspStatReporter {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile SspStatReporter instance;
    private static final String URL_SSPSTAT = "http://ws2.adstat.example/ad/sspstat";

    /**
     * Computed once when the class loads, and appended only to show and prefetch URLs.
     */
    private static final String commonParams = String.format("&ch=%s&v=%s", "example.dialer.android.public", TPApplication.getVersionCode());

    /**
     * Holds the sign of the latest show report per packed (sspId, tu) key; a later show for the
     * same pair replaces it.
     */
    private SparseArray<String> md5Cache = new SparseArray<String>();

    /**
     * A single queue carries every report that sendUrl posts.
     */
    private HandlerExecutor statQueue = new HandlerExecutor("SSPStat");

    public static SspStatReporter getInstance() {
        // The unlocked check skips locking once the instance exists. The second check inside the
        // lock stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (SspStatReporter.class) {
                if (instance == null) {
                    instance = new SspStatReporter();
                }
            }
        }
        return instance;
    }

    private SspStatReporter() {
    }

    /**
     * 上报Show统计
     *
     * @param sspId       sspId
     * @param tu          tu
     * @param adn         广告源id
     * @param placementId placementId
     * @return md5
     */
    public String sendShowStat(int sspId, int tu, int adn, String placementId) {
        StringBuilder sb = new StringBuilder();
        sb.append(URL_SSPSTAT).append("?type=1");
        sb.append(String.format("&sspid=%s&placement_id=%s", sspId, placementId));
        sb.append("&product=2").append(commonParams);
        String token = WebSearchLocalAssistant.getAuthToken();
        long prt = System.currentTimeMillis();
        // The sign hashes prt, token, tu and sspId joined without separators. For example, prt
        // 1000, token ab, tu 7 and sspId 3 hash the string 1000ab73.
        String sign = MD5Util.getMD5(String.format("%s%s%s%s", prt, token, tu, sspId));
        sb.append(String.format("&s=%s&tu=%s&token=%s&adn=%s&prt=%s", sign, tu, token, adn, prt));
        String net = NetworkUtil.getNetName();
        if (!TextUtils.isEmpty(net)) {
            // The network name is URL-encoded; if encoding fails, the nt parameter is left out.
            try {
                sb.append(String.format("&nt=%s", URLEncoder.encode(net, "UTF-8")));
            } catch (UnsupportedEncodingException ignore) {
            }
        }
        sendUrl(sb.toString());
        // The sign is cached after the request is queued, so later cached fail, detail or list
        // calls for the same sspId and tu reuse it.
        cacheMd5(sspId, tu, sign);
        return sign;
    }

    /**
     * 预拉取广告是单独处理的，同步请求并返回响应的最后一行
     */
    public String fetchPrefetchStat(int tu, String st, String pst) {
        StringBuilder sb = new StringBuilder();
        sb.append(URL_SSPSTAT).append("?type=6");
        sb.append(String.format("&tu=%s&st=%s&pst=%s", tu, st, pst));
        sb.append("&product=2").append(commonParams);
        String token = WebSearchLocalAssistant.getAuthToken();
        sb.append(String.format("&token=%s", token));
        String net = NetworkUtil.getNetName();
        if (!TextUtils.isEmpty(net)) {
            try {
                sb.append(String.format("&nt=%s", URLEncoder.encode(net, "UTF-8")));
            } catch (UnsupportedEncodingException ignore) {
            }
        }

        String urlstring = sb.toString();

        // The full URL is logged to StatsLogger first; a logging failure is printed and does not
        // stop the request.
        try {
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("prefetch_send_show_ad_url", urlstring);
            StatsLogger.record("path_prefetch_ads", args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String result = null;
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(urlstring);
            // This does network I/O on the calling thread and can block up to the 5 s connect and
            // 20 s read timeouts. On Android it must not run on the main thread.
            connection = (HttpURLConnection) HMTHttpFilter.openConnection(url.openConnection());
            //请求超时5秒
            connection.setConnectTimeout(5000);
            //读取超时
            connection.setReadTimeout(20000);
            connection.setRequestMethod("GET");
            // getResponseMessage sends the request and reads the status line before the body
            // stream is opened.
            connection.getResponseMessage();
            InputStream in = connection.getInputStream();
            int statusCode = connection.getResponseCode();
            reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            // Only a 200 response is read. Every line is consumed and result keeps the last one,
            // so a body of a then b returns b. Other statuses, or any exception, give null.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    if (line != null) {
                        result = line;
                    }
                }
                reader.close();
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            // Closing again here is harmless and covers the paths that skip the close above.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * 上报Show统计
     *
     * @param sspId       sspId
     * @param tu          tu
     * @param adn         广告源id
     * @param placementId placementId
     * @param ftu         ftu
     * @return md5
     */
    public String sendShowStatWithFtu(int sspId, int tu, int adn, String placementId, int ftu) {
        StringBuilder sb = new StringBuilder();
        sb.append(URL_SSPSTAT).append("?type=1");
        sb.append(String.format("&sspid=%s&placement_id=%s", sspId, placementId));
        sb.append("&product=2").append(commonParams);
        String token = WebSearchLocalAssistant.getAuthToken();
        long prt = System.currentTimeMillis();
        String sign = MD5Util.getMD5(String.format("%s%s%s%s", prt, token, tu, sspId));
        // Same as sendShowStat, except that ftu is always appended, even when it is zero.
        sb.append(String.format("&s=%s&tu=%s&token=%s&adn=%s&prt=%s&ftu=%s", sign, tu, token, adn, prt, ftu));
        String net = NetworkUtil.getNetName();
        if (!TextUtils.isEmpty(net)) {
            try {
                sb.append(String.format("&nt=%s", URLEncoder.encode(net, "UTF-8")));
            } catch (UnsupportedEncodingException ignore) {
            }
        }
        sendUrl(sb.toString());
        cacheMd5(sspId, tu, sign);
        return sign;
    }

    /**
     * 上报show失败(带sign)
     *
     * @param sspId     sspId
     * @param tu        tu
     * @param adn       广告源id
     * @param sign      md5
     * @param ftu       ftu
     * @param errorCode 错误码
     */
    public void sendFailStat(int sspId, int tu, int adn, String sign, int ftu, String errorCode) {
        sendUrl(buildFailUrl(sspId, tu, adn, sign, ftu, errorCode));
    }

    /**
     * 上报show失败(带sign)
     *
     * @param sspId sspId
     * @param tu    tu
     * @param adn   广告源id
     * @param sign  md5
     * @param ftu   ftu
     */
    public void sendFailStatNoCode(int sspId, int tu, int adn, String sign, int ftu) {
        // The empty code makes buildFailUrl omit error_code.
        sendUrl(buildFailUrl(sspId, tu, adn, sign, ftu, ""));
    }

    /**
     * 上报show失败(使用相同sspId&tu的show接口返回的md5)
     *
     * @param sspId sspId
     * @param tu    tu
     * @param adn   广告源id
     */
    public void sendCachedFailStat(int sspId, int tu, int adn) {
        // If no show report was cached for this sspId and tu, getCachedMd5 returns null and the
        // URL carries s=null. Passing ftu 0 omits ftu.
        sendUrl(buildFailUrl(sspId, tu, adn, getCachedMd5(sspId, tu), 0, ""));
    }

    /**
     * 上报Detail统计
     *
     * @param sspId sspId
     * @param tu    tu
     * @param rank  rank
     * @param expid expid
     * @param title title
     * @param desc  desc
     * @param sign  md5
     * @param ftu   ftu
     */
    public void sendDetailStat(int sspId, int tu, int rank, int expid, String title, String desc, String sign, int ftu) {
        sendUrl(buildDetailUrl(sspId, tu, rank, expid, sign, title, desc, ftu));
    }

    /**
     * 上报Detail统计
     *
     * @param sspId sspId
     * @param tu    tu
     * @param rank  rank
     * @param expid expid
     * @param title title
     * @param desc  desc
     * @param sign  md5
     */
    public void sendDetailStatDefault(int sspId, int tu, int rank, int expid, String title, String desc, String sign) {
        sendUrl(buildDetailUrl(sspId, tu, rank, expid, sign, title, desc, 0));
    }

    /**
     * 上报Detail统计, 并且使用相同sspId&tu的show接口返回的md5
     *
     * @param sspId sspId
     * @param tu    tu
     * @param rank  rank
     * @param expid expid
     * @param title title
     * @param desc  desc
     */
    public void sendCachedDetailStat(int sspId, int tu, int rank, int expid, String title, String desc) {
        // Reuses the cached show sign, with the same null case as sendCachedFailStat, and omits
        // ftu.
        sendUrl(buildDetailUrl(sspId, tu, rank, expid, getCachedMd5(sspId, tu), title, desc, 0));
    }

    /**
     * 上报列表统计
     *
     * @param sspId sspId
     * @param tu    tu
     * @param rank  rank
     * @param sign  md5
     * @param ftu   ftu
     */
    public void sendListStat(int sspId, int tu, int rank, String sign, int ftu) {
        sendUrl(buildListUrl(sspId, tu, rank, sign, ftu));
    }

    /**
     * 上报列表统计, 并且使用相同sspId&tu的show接口返回的md5
     *
     * @param sspId sspId
     * @param tu    tu
     * @param rank  rank
     */
    public void sendCachedListStat(int sspId, int tu, int rank) {
        // Reuses the cached show sign, with the same null case as sendCachedFailStat, and omits
        // ftu.
        sendUrl(buildListUrl(sspId, tu, rank, getCachedMd5(sspId, tu), 0));
    }

    private String buildFailUrl(int sspId, int tu, int adn, String sign, int ftu, String error_code) {
        StringBuilder sb = new StringBuilder();
        sb.append(URL_SSPSTAT).append("?type=2");
        sb.append(String.format("&sspid=%s", sspId));
        sb.append("&product=2");
        // error_code is added only when it is neither null nor empty.
        if (!TextUtils.isEmpty(error_code)) {
            sb.append(String.format("&error_code=%s", error_code));
        }
        String token = WebSearchLocalAssistant.getAuthToken();
        sb.append(String.format("&s=%s&tu=%s&token=%s&prt=%s&adn=%s", sign, tu, token, System.currentTimeMillis(), adn));
        // ftu is added only when positive, so the cached variants, which pass 0, never send it.
        if (ftu > 0) {
            sb.append(String.format("&ftu=%s", ftu));
        }
        return sb.toString();
    }

    private String buildDetailUrl(int sspId, int tu, int rank, int expid, String sign, String title, String desc, int ftu) {
        StringBuilder sb = new StringBuilder();
        sb.append(URL_SSPSTAT).append("?type=3");
        sb.append(String.format("&sspid=%s", sspId));
        sb.append("&product=2");
        String token = WebSearchLocalAssistant.getAuthToken();
        long prt = System.currentTimeMillis();
        sb.append(String.format("&s=%s&tu=%s&token=%s&prt=%s&rank=%s&expid=%s", sign, tu, token, prt, rank, expid));
        // Title and desc are Base64-encoded without padding or line breaks, then + and / are
        // percent-encoded so the query string keeps them. Both must be non-null, or getBytes
        // throws.
        sb.append(String.format("&title=%s&desc=%s", Base64.encodeToString(title.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP).replace("+", "%2B").replace("/", "%2F"), Base64.encodeToString(desc.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP).replace("+", "%2B").replace("/", "%2F")));
        if (ftu > 0) {
            sb.append(String.format("&ftu=%s", ftu));
        }
        return sb.toString();
    }

    private String buildListUrl(int sspId, int tu, int rank, String sign, int ftu) {
        StringBuilder sb = new StringBuilder();
        sb.append(URL_SSPSTAT).append("?type=4");
        sb.append(String.format("&sspid=%s", sspId));
        sb.append("&product=2");
        String token = WebSearchLocalAssistant.getAuthToken();
        sb.append(String.format("&s=%s&tu=%s&token=%s&prt=%s&rank=%s", sign, tu, token, System.currentTimeMillis(), rank));
        // As in the other builders, ftu is appended only when positive.
        if (ftu > 0) {
            sb.append(String.format("&ftu=%s", ftu));
        }
        return sb.toString();
    }

    /**
     * @see #getCachedMd5(int, int)
     */
    private void cacheMd5(int sspId, int tu, String md5) {
        // Packs the pair into one int key: sspId 3 and tu 5 give 3*1024+5 = 3077. Pairs stay
        // distinct only while tu is in 0..1023.
        md5Cache.put((sspId << 10) + tu, md5);
    }

    /**
     * @see #cacheMd5(int, int, String)
     */
    private String getCachedMd5(int sspId, int tu) {
        // SparseArray.get returns null for a pair with no earlier show report.
        return md5Cache.get((sspId << 10) + tu);
    }

    private void sendUrl(String url) {
        // Empty URLs are dropped; others are wrapped in an ElementTask and posted to statQueue
        // rather than sent here.
        if (!TextUtils.isEmpty(url)) {
            statQueue.post(new ElementTask(1, url, true));
        }
    }
}
