/*
 * Builds tracking URLs for commercial events and fires each one as an HTTP fetch on a new thread.
 * Every method parses a JSON string for its "source" and "tu" values, joins them to a fixed
 * endpoint with a type code and event-specific query parameters, and returns at once without
 * reading a response. An empty input string sends nothing; a JSON string lacking a needed key
 * throws JSONException, which is caught and printed or logged, and then nothing is sent.
 */
package com.daltedex.smartdialer.net.android;

import android.text.TextUtils;

import com.daltedex.smartdialer.touchlife.http.HttpFetcher;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceRequestManager {
    // Source Transform http type.
    public static final int SOURCE_REQUEST_TYPE = 1;

    /**
     * Values sent as the "type" query parameter; the first overload uses 1, the second 2, the
     * third SOURCE_DISPLAY_TYPE and the fourth a literal 7.
     */
    public static final int SOURCE_DOWNLOAD_TYPE = 2;

    public static final int SOURCE_INSTALL_EVENT_ID = 2;

    public static final int SOURCE_DOWNLOAD_EVENT_ID = 1;

    // commericial event type
    public static final int SOURCE_DISPLAY_TYPE = 5;

    public static final String REQUEST_SOURCE = "source";

    public static final String REQUEST_TU = "tu";

    public static final String REQUEST_TRANSFORM_MONITOR_URL = "transform_monitor_url";

    public static final String REQUEST_ADID = "adid";

    private static final String COMMERCIAL_SOURCE_URL = "http://tracker.example/ad/transform";

    /*
     * Before point commericial display args
     */

    public static final String BEFORE_CALL_TEXT_COMMERCIAL_TU = "2";

    /*
     * 1代表点击广告条，2代表点击重拨，3代表点击关闭，4代表点击投诉，5代表点击home键，6代表切换到其他窗口，
     * 8代表锁屏
     */

    public static final String ADCLOSE_UNKNOW = "0";

    public static final String ADCLOSE_BUTTEN_CLICKAD = "1";

    public static final String ADCLOSE_BUTTEN_REDIALER = "2";

    public static final String ADCLOSE_BUTTEN_CLOSE = "3";

    public static final String ADCLOSE_BUTTEN_COMPLAIN = "4";

    public static final String ADCLOSE_HOME = "5";

    public static final String ADCLOSE_SWITCH_WINDOW = "6";

    public static final String ADCLOSE_BACK = "7";

    public static final String ADCLOSE_LOCK = "8";

    public static final String ADCLOSE_TIMEOUT = "9";

    // 用户主动点击的关闭
    public static final String ADCLOSE_BUTTON_FREE_CALL = "10";

    public static final String ADCLOSE_BUTTON_NORMAL_CALL = "11";

    public static final String ADCLOSE_BUTTON_CANCEL = "12";

    /**
     * Of all values here, only beforClose is URL-encoded before it becomes the url parameter.
     */
    public static void sendCommericalDisplayRequest(String extra, String beforClose, long timeIn, long timeOut) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                String urlEncode = URLEncoder.encode(beforClose, "UTF-8");

                JSONObject json = new JSONObject(extra);
                // For extra {"source":"a","tu":"b"}, beforClose "x y", timeIn 10 and timeOut 20,
                // the query is "?type=1&s=a&url=x+y&tsin=10&tsout=20&tu=b".
                final String urlString = COMMERCIAL_SOURCE_URL + "?" + "type=" + SOURCE_REQUEST_TYPE + "&" + "s"
                        + "=" + json.getString(REQUEST_SOURCE) + "&" + "url=" + urlEncode + "&" + "tsin="
                        + Long.toString(timeIn) + "&" + "tsout=" + Long.toString(timeOut) + "&" + REQUEST_TU + "="
                        + json.getString(REQUEST_TU);

                // A new thread per call keeps the network fetch off the calling thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpFetcher.fetch(urlString);
                    }
                }).start();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param source From webpage source transform url. \n
     *               Used for event id condition.
     * @param eventID From webpage event id.
     */
    public static void sendCommericalDisplayRequest(String source, int eventID) {
        if (!TextUtils.isEmpty(source)) {
            try {
                JSONObject json = new JSONObject(source);

                // With eventID SOURCE_DOWNLOAD_EVENT_ID and the same JSON, the query is
                // "?type=2&s=a&eventid=1&tu=b".
                final String urlString = COMMERCIAL_SOURCE_URL + "?" + "type=" + SOURCE_DOWNLOAD_TYPE + "&"
                        + "s" + "=" + json.getString(REQUEST_SOURCE) + "&" + "eventid=" + Integer.toString(eventID)
                        + "&" + REQUEST_TU + "=" + json.getString(REQUEST_TU);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpFetcher.fetch(urlString);
                    }
                }).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * adid and commercialType are appended as passed, without encoding, as the adid and closetype
     * parameters.
     */
    public static void sendCommericalDisplayRequest(String extra, String adid, long timeIn, long timeOut, String commercialType) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                final String urlString = COMMERCIAL_SOURCE_URL + "?" + "type=" + SOURCE_DISPLAY_TYPE + "&" + REQUEST_TU + "="
                        + json.getString(REQUEST_TU) + "&" + "s" + "=" + json.getString(REQUEST_SOURCE)
                        + "&" + "tsin=" + Long.toString(timeIn) + "&" + "tsout=" + Long.toString(timeOut) + "&"
                        + "closetype=" + commercialType + "&" + "adid=" + adid;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpFetcher.fetch(urlString);
                    }
                }).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendCommercialDisplayRequest(String extra, String landingpageUrl, String monitorUrl) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                // Here adid is read from the JSON rather than passed in, os is fixed at 1, and
                // landingpageUrl and monitorUrl are appended as passed.
                final String urlString = COMMERCIAL_SOURCE_URL + "?type=" + "7" + "&os=1&" + REQUEST_TU + "="
                        + json.getString(REQUEST_TU) + "&" + "s" + "=" + json.getString(REQUEST_SOURCE) + "&"
                        + REQUEST_ADID + "=" + json.getString(REQUEST_ADID) + "&" + "url=" + landingpageUrl + "&"
                        + "monitor_re=" + monitorUrl;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpFetcher.fetch(urlString);
                    }
                }).start();
            } catch (JSONException e) {
                // Unlike the other overloads, a JSON error here goes to DebugLog instead of the
                // stack trace print.
                DebugLog.logException(e);
            }
        }
    }
}
