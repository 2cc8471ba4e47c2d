/*
 * Background job that requests a random profit task, using the common parameters plus the auth
 * token. It records a stats event and gives the response to BannerCache. A forced run notifies the
 * manager's listener with status 13 before the response is handled.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.http.HttpFetcher;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import java.util.TreeMap;

class ProfitTaskRequest implements Runnable {
    final TouchLifeManager manager;
    /**
     * Set to true by requestProfitTasksForced; it decides whether status 13 is dispatched.
     */
    final boolean forceRefresh;

    ProfitTaskRequest(final TouchLifeManager manager, boolean force) {
        this.manager = manager;
        this.forceRefresh = force;
    }

    @Override
    public void run() {
        DebugLog.logInfo("ycsss", "begin req profit tasks " + System.currentTimeMillis());
        TreeMap<String, String> params = BitmapCache.createCommonParams();
        params.put("_token", WebSearchLocalAssistant.getAuthToken());
        // The URL is built with BitmapCache.buildUrl on TouchLifeConst.TOUCHLIFE_URL, not with the
        // signed-URL helper the other requests use.
        String url = BitmapCache.buildUrl(TouchLifeConst.TOUCHLIFE_URL, "/yellowpage_v3/get_random_profit_task", params);
        DebugLog.logInfo("ycsss", url);
        WebSearchStats.reportCustomEvent("index_native profit_task_req");
        String result = HttpFetcher.fetch(url);
        DebugLog.logInfo("ycsss", "end req profit tasks " + System.currentTimeMillis());

        if (forceRefresh) {
            // Dispatched through the singleton on this worker thread, so the listener's onStatus
            // runs off the UI thread.
            TouchLifeManager.getInstance().dispatchCode(13);
        }

        BannerCache.getInstance().handleProfitTaskResponse(result);
    }
}
