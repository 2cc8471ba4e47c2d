/*
 * Background job that asks the server for index activity data and hands the raw response to the
 * banner cache. The fetch returns its result directly, so run() blocks its thread until the
 * request finishes.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.http.HttpFetcher;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.TreeMap;

class ActivityDataRequest implements Runnable
{
    final TouchLifeManager manager;

    ActivityDataRequest(final TouchLifeManager manager_) {
        this.manager = manager_;
    }

    @Override
    public void run() {
        DebugLog.logInfo("ycsss", "begin req activity data " + System.currentTimeMillis());
        // The common parameters come first. The two puts then add or overwrite entries in the same
        // sorted map before it is signed into the URL.
        TreeMap<String, String> params = BitmapCache.createCommonParams();
        params.put("version", "3");
        params.put("need_task", "false");

        String url = HttpHelper.buildSignedUrl(3, "/native_index/index_activity", params, false, true, false);
        DebugLog.logInfo("ycsss", url);
        String result = HttpFetcher.fetch(url);
        DebugLog.logInfo("ycsss", "end req activity data " + System.currentTimeMillis());

        BannerCache.getInstance().handleActivityResponse(result);
    }
}
