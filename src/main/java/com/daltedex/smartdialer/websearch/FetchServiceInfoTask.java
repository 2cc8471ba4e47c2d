/*
 * Requests the menu data for the fragment's service and hands the result to the UI handler, where
 * DeliverServiceInfoTask passes it to bottomLayout.renderMenus. The page url is sent without its
 * query string. A failed parse still produces a delivery, with null info.
 */
package com.daltedex.smartdialer.websearch;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.http.HttpFetcher;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Task that fetches service information based on a given url.
 */
class FetchServiceInfoTask implements Runnable {
    final WebSearchFragment fragment;
    final String url;

    FetchServiceInfoTask(WebSearchFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        String rawUrl = null;
        if (!TextUtils.isEmpty(url)) {
            int endIndex = url.indexOf('?');
            rawUrl = endIndex >= 0 ? url.substring(0, endIndex) : url;
        }
        TreeMap<String, String> param = new TreeMap<>();
        param.put("service_id", fragment.serviceId);
        param.put("url", rawUrl);
        String serviceInfoUrl = HttpHelper.buildSignedUrl(3, "/comment/service_menus", param, false, false, false);
        String response = HttpFetcher.fetch(serviceInfoUrl);
        String rawInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.optJSONObject("result");
            // When the "result" object is missing, result is null and this line throws; the catch
            // below then leaves rawInfo null.
            rawInfo = result.optString("service_info");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppContext2.getInstance().getUiHandler().post(new DeliverServiceInfoTask(this, rawInfo));
    }

}
