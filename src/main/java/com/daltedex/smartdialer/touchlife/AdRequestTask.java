/*
 * Background job that fetches tab bar ad data, stores the request time, and hands the response
 * text to the manager for parsing.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;
import com.daltedex.smartdialer.utils.PrefUtil;

/*
 * Request for tab bar advertises
 *
 * Runs on a background thread.
 */
class AdRequestTask implements Runnable{
    final TabBarAdManager manager;
    final long timestamp;

    AdRequestTask(TabBarAdManager manager, long timestamp) {
        this.manager = manager;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        final String url = String.format("%s%s", "https://ws2.api.example", "/ad/voip");
        final String response = HttpHelper.fetchLastLine(BitmapCache.appendParams(url, BitmapCache.getCommonParams()), true);

        // The time is stored before parsing, even when the fetch returns an empty response, so a
        // failed request still waits a full interval before requestAdIfDue starts another.
        PrefUtil.setKey("touchlife_tabbar_ad_req_timestamp", this.timestamp);
        this.manager.parseAdResponse(response);
    }
}
