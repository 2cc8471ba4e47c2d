/*
 * Fetches tab bar ad data no more often than a stored interval, and reports its tracking URLs
 * through TouchLifeManager. requestAdIfDue starts an AdRequestTask thread, which calls
 * parseAdResponse. Impression URLs are reported during parsing, while click URLs are kept in
 * pendingUrls until flushPendingUrls sends them. The request time and interval live in
 * preferences, and pendingUrls is read and swapped under the instance lock.
 */
package com.daltedex.smartdialer.touchlife;

import android.text.TextUtils;

import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabBarAdManager {
    private static TabBarAdManager instance = null;
    /**
     * Null until the first parse. Each parse replaces it with a new list, and a flush swaps in an
     * empty one.
     */
    private ArrayList<String> pendingUrls;

    public static TabBarAdManager getInstance() {
        if (instance == null) {
            synchronized (TabBarAdManager.class) {
                if (instance == null) {
                    instance = new TabBarAdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Request ad information from advertise system, if time is due.
     */
    public void requestAdIfDue() {
        long now = System.currentTimeMillis();
        // The interval defaults to 6 hours (21,600,000 ms) until a response supplies its own. With
        // that default, a missing timestamp of 0 makes the first call due.
        if (now - PrefUtil.getKeyLong("touchlife_tabbar_ad_req_timestamp", 0) >= PrefUtil.getKeyLong("touchlife_tabbar_ad_req_interval", 6 * 60 * 60 * 1000)) {
            // This time is stored once the fetch ends, so the next due check counts from when this
            // request started.
            new Thread(new AdRequestTask(this, now)).start();
        }
    }

    /* Report the pending click urls, then clear them */
    public void flushPendingUrls() {
        ArrayList<String> pending = getPendingUrls();
        // The check is false for null, so nothing is sent before a response has been parsed.
        if (pending instanceof ArrayList) {
            for (String url : pending) {
                reportUrl(url);
            }
            // The list is replaced rather than emptied, so the list just iterated is left
            // untouched. A list that a newer response has put in place is kept.
            synchronized (this) {
                if (this.pendingUrls == pending) {
                    this.clearPendingUrls();
                }
            }
        }
    }

    private void clearPendingUrls() {
        synchronized (this) {
            this.pendingUrls = new ArrayList<>();
        }
    }

    private ArrayList<String> getPendingUrls() {
        synchronized (this) {
            return pendingUrls;
        }
    }

    final void parseAdResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }

        synchronized (this) {
            /*
             * The format of ad JSON.
             *
             * 	{
             * 		"ad":
             * 		[
             * 			{
             * 				"ads":
             * 				[
             * 					{
             *                              	"ed_monitor_url": ["url", ...]
             *                              	"clk_monitor_url": ["url", ...]
             *                              	"reserved": serialized string
             * 					}
             * 					...
             * 				]
             * 				"s": sign string
             * 			}
             * 		]
             * 	}
             *
             * impression urls (ed_monitor_url) are reported at once.
             *
             * click urls (clk_monitor_url) are kept and reported
             * when flushPendingUrls() is called.
             *
             */

            ArrayList<String> edMonitorUrls = new ArrayList<String>();
            // Click URLs from an earlier response are dropped here, even if this response then
            // fails to parse.
            this.pendingUrls = new ArrayList<String>();

            // Any failure, including a missing sign, stops parsing. URLs gathered up to that point
            // are still kept and reported.
            try {
                JSONObject json = new JSONObject(response);
                // Only the first entry of the "ad" array is read.
                JSONObject ads = json.getJSONArray("ad").getJSONObject(0);
                // throws if the sign is missing
                ads.getString("s");

                JSONArray ad = ads.getJSONArray("ads");
                for (int i = 0, l = ad.length(); i < l; i++) {
                    // Entries that are not JSON objects are skipped.
                    JSONObject item = ad.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }

                    JSONArray monitorUrls = item.optJSONArray("ed_monitor_url");
                    if (monitorUrls instanceof JSONArray) {
                        for (int m = 0, n = monitorUrls.length(); m < n; m++) {
                            final String url = monitorUrls.optString(m);
                            if (!TextUtils.isEmpty(url)) {
                                edMonitorUrls.add(url);
                            }
                        }
                    }

                    monitorUrls = item.optJSONArray("clk_monitor_url");
                    if (monitorUrls instanceof JSONArray) {
                        for (int m = 0, n = monitorUrls.length(); m < n; m++) {
                            final String url = monitorUrls.optString(m);
                            if (!TextUtils.isEmpty(url)) {
                                this.pendingUrls.add(url);
                            }
                        }
                    }

                    final String reserved = item.optString("reserved");
                    if (!TextUtils.isEmpty(reserved)) {
                        // A reserved string that is not valid JSON is ignored, and the URLs
                        // already collected are unaffected.
                        try {
                            final JSONObject reservedJson = new JSONObject(reserved);

                            //  time to request again, in seconds.
                            long timeout = reservedJson.optLong("request_interval");
                            if (timeout > 0) {
                                // The value is stored in milliseconds to match requestAdIfDue; for
                                // example, 3600 becomes 3,600,000. Zero or a missing value keeps
                                // the current interval. If several ads carry one, the last one
                                // wins.
                                PrefUtil.setKey("touchlife_tabbar_ad_req_interval", timeout * 1000);
                            }

                        } catch (JSONException e) {
                        }
                    }
                }
            } catch (JSONException e) {
            } catch (Exception e) {
            }

            if (edMonitorUrls instanceof ArrayList) {
                // Impression URLs are sent while the instance lock is still held.
                for (String url : edMonitorUrls) {
                    reportUrl(url);
                }
            }
        }
    }

    private void reportUrl(String url) {
        // Impression and click URLs go into TouchLifeManager's task queue with the same fixed
        // arguments.
        TouchLifeManager.getInstance().enqueueTask(1, url, true);
    }
}
