/*
 * Background thread that runs one ad fetch for PrivilegeTaskHelper and stores the result and call
 * type in its static fields; a null result also overwrites pendingAd. It logs how many ads came
 * back, or -1 when there is no data or no ad array.
 */
package com.daltedex.smartdialer.voip.disconnect;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

final class TaskRequestThread extends Thread {

    TaskRequestThread(String key, WebSearchLocateManager.LocationInfo2 user, String time, String type) {
        numberKey = key;
        userInfo = user;
        appRegisteredSeconds = time;
        callType = type;
    }

    @Override
    public void run() {
        PrivilegeTaskHelper.pendingAd = PrivilegeTaskHelper.fetchCommercialData(numberKey, userInfo, appRegisteredSeconds);
        PrivilegeTaskHelper.callType = callType;

        StatsLogger.logEvent("path_task_request", "task_request_result",
            PrivilegeTaskHelper.pendingAd != null && PrivilegeTaskHelper.pendingAd.ads != null ?PrivilegeTaskHelper.pendingAd.ads.length : -1);
    }

    final String numberKey;
    final WebSearchLocateManager.LocationInfo2 userInfo;
    final String appRegisteredSeconds;
    final String callType;
}
