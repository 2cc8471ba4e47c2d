package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Page load tracker. The class tracks webpage loading to compute the load time and result.
 */
public class PageLoadTracker {

    private Context context;
    private String url = null;
    private long startTime = 0;
    private int errorCode = 0;
    private boolean redirected = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public PageLoadTracker(Context context) {
        this.context = context;
    }

    /**
     * Called when a page starts loading.
     *
     * @param url the url to load
     */
    public synchronized void onLoadStart(String url) {
        // URLs containing '#' are ignored at both start and finish, so in-page anchor jumps
        // neither restart nor end a measurement.
        if (url != null && url.contains("#")) {
            return;
        }
        // After a finish flagged as redirect, the next start only clears state and leaves url
        // null. The finish that follows is therefore ignored and never reported.
        if (redirected) {
            this.url = null;
            redirected = false;
            errorCode = 0;
        } else if (this.url == null || !TextUtils.equals(url, this.url)) {
            this.startTime = System.currentTimeMillis();
            this.url = url;
            this.errorCode = 0;
        }
    }

    /**
     * Update error code when error occurred during load process.
     *
     * @param error the load error code
     */
    public synchronized void setErrorCode(int error) {
        this.errorCode = error;
    }

    /**
     * Called when page load ends.
     *
     * @param url      the url load finished
     * @param dropped  whether the page loading is dropped
     * @param redirect whether the page is redirected
     */
    public synchronized void onLoadFinished(String url, boolean dropped, boolean redirect) {
        // Only the url currently being tracked can end a measurement. Any other finish is ignored.
        if (this.url == null) {
            return;
        }
        if (url != null && url.contains("#")) {
            return;
        }
        if (!TextUtils.equals(url, this.url)) {
            return;
        }

        if (!dropped) {
            long cost = System.currentTimeMillis() - startTime;
            // Loads taking longer than 20 seconds count as timed out.
            if (errorCode == 0 && cost > 20000L) {
                // -8 marks a timeout. For example, a load taking 25000 ms with no earlier error
                // becomes an error.
                errorCode = -8;
            }

            final int LOAD_SUCCESS = 1;
            final int LOAD_ERROR = 2;
            final int LOAD_REDIRECT = 3;

            int type = LOAD_SUCCESS;
            // Redirect outranks an error code when choosing the reported type.
            if (redirect) {
                type = LOAD_REDIRECT;
            } else if (errorCode != 0) {
                type = LOAD_ERROR;
            }

            reportPageLoad(29, "action_page_loaded", url, errorCode, cost, type);
        }

        // State is reset even for dropped loads, and dropped loads are never reported.
        this.url = null;
        this.errorCode = 0;
        this.redirected = redirect;
    }

    private void reportPageLoad(int id, String name, String url, int error, long cost, int type) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        param.put("name", name);
        param.put("url", url);
        param.put("type", type);
        param.put("error", error);
        param.put("cost", cost);
        WebSearchStats.reportScenario(param);
    }
}
