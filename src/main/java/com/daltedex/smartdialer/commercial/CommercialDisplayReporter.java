package com.daltedex.smartdialer.commercial;

import android.text.TextUtils;

import com.daltedex.smartdialer.touchlife.http.HttpFetcher;

/**
 * Tells an ad's tracking URL how long the ad was on screen: the URL is fetched, off the main
 * thread, with the times it was shown and closed (seconds since the epoch) added to its query.
 */
public class CommercialDisplayReporter {
    private static final CommercialDisplayReporter sInstance = new CommercialDisplayReporter();

    public static CommercialDisplayReporter getInstance() {
        return sInstance;
    }

    public void reportDisplay(String trackingUrl, long shownMillis, long closedMillis) {
        if (TextUtils.isEmpty(trackingUrl)) {
            return;
        }
        final String url = trackingUrl + (trackingUrl.indexOf('?') < 0 ? "?" : "&")
                + "display_begin=" + shownMillis / 1000 + "&display_end=" + closedMillis / 1000;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpFetcher.fetch(url);
            }
        }).start();
    }

    /** The same report, as the outgoing-call page names it. */
    public void recordDisplay(String trackingUrl, long shownMillis, long closedMillis) {
        reportDisplay(trackingUrl, shownMillis, closedMillis);
    }
}
