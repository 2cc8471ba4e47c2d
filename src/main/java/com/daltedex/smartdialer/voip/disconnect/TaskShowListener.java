/*
 * Callback that opens PrivilegeTaskActivity once an ad's material is available locally. It logs a
 * ready event on every call, then, only when the data holds at least one ad, starts the activity
 * with the first ad, the local file path from CommercialResourceManager, the VIP days from the
 * ad's rdesc as bonus, the redial flag, the call type and the JSON built by buildAdJson.
 */
package com.daltedex.smartdialer.voip.disconnect;

import android.content.Intent;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;

import java.util.HashMap;
import java.util.Map;

final class TaskShowListener implements CommercialResourceManager.ResourceDownloadListener {

    TaskShowListener(String type, String id, boolean redial) {
        callType = type;
        adId = id;
        this.redial = redial;
    }

    @Override
    public void onResourceReady(CommercialData cd) {
        Map<String, Object> params = new HashMap<>();
        params.put("task_show_state", "ready");
        params.put("call_type", callType);
        params.put("ad_id", adId);
        StatsLogger.logEvent("path_task_show", params);
        if (cd != null && cd.ads != null && cd.ads.length > 0) {
            CommercialData.AdData ad = cd.ads[0];
            Intent i = new Intent(AppContext2.getContext(), PrivilegeTaskActivity.class);
            i.putExtra("ad_data", ad);
            i.putExtra("icon_uri", CommercialResourceManager.getInstance().getResourcePath(cd));
            i.putExtra("bonus", PrivilegeTaskHelper.getVipExpiredDays(ad.rdesc));
            i.putExtra("redial", redial);
            i.putExtra("call_type", callType);
            i.putExtra("ad_raw_string", PrivilegeTaskHelper.buildAdJson(cd));
            IntentFactory.startActivitySafely(i, 0);
        }
    }

    final String callType;
    final String adId;
    final boolean redial;
}
