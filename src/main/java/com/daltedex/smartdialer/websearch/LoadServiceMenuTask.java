/*
 * Fetches the service menu for the activity's serviceId, caches the returned service_info in
 * preferences under a key for each service, and posts the result to the main handler through
 * ServiceBottomUpdateTask to render the bottom menu. If the fetch or parse yields nothing, the
 * cached value is used instead.
 */
package com.daltedex.smartdialer.websearch;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.http.HttpFetcher;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.TreeMap;

import org.json.JSONObject;

class LoadServiceMenuTask implements Runnable {

    final ExternalLinkWebViewActivity activity;

    LoadServiceMenuTask(ExternalLinkWebViewActivity outer) {
        this.activity = outer;
    }

    @Override
    public void run() {
        String ret;
        TreeMap<String, String> paramDict = new TreeMap<String, String>();
        paramDict.put("service_id", activity.serviceId);
        ret = HttpFetcher.fetch(HttpHelper.buildSignedUrl(3, "/comment/service_menus", paramDict,
                false, false, false));
        String serviceInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(ret);
            // A missing result object or a null response throws here; the catch absorbs it and
            // serviceInfo stays null, so the cache is read below.
            serviceInfo = jsonObj.optJSONObject("result").optString("service_info", "");
            PrefUtil.setKey("SERVICE_BOTTOM_PREFIX_" + activity.serviceId,
                    serviceInfo);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (TextUtils.isEmpty(serviceInfo)) {
            serviceInfo = PrefUtil.getKeyString("SERVICE_BOTTOM_PREFIX_" + activity.serviceId, null);
        }
        AppContext2.getInstance().getMainHandler().post(new ServiceBottomUpdateTask(this, serviceInfo));
    }
}
