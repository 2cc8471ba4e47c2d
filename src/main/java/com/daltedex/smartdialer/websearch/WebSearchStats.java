/*
 * Builds analytics events as maps and records them with StatsLogger under path_websearch_scenario.
 * Each event carries an id, a name and its own fields, plus a random UUID under "unique".
 * reportScenario and reportScenarioEvent also add the network name; reportScenarioUnique does not.
 */
package com.daltedex.smartdialer.websearch;

import android.text.TextUtils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WebSearchStats {

    public static void reportCustomEvent(String event) {
        // Events with no space, such as "fuwuhao" alone, are dropped; "fuwuhao enter_fuwuhao"
        // passes.
        if (TextUtils.isEmpty(event) || event.indexOf(" ") == -1) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", 139);
        data.put("name", "custom_event");
        data.put("event", event);
        reportScenarioUnique(data);
    }

    /** The same event, as the index views and the dial page name it. */
    public static void record(String event) {
        reportCustomEvent(event);
    }
    
    public static void reportCityNavigate(String classify) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", 53);
        data.put("name", "action_index_navigate_item");
        data.put("city", SearchLocalStorage.getChosenCity());
        data.put("classify", classify);
        reportScenario(data);
    }
    
    public static void reportFeedsListLoad(long begin, String status) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", 180);
        data.put("name", "action_feeds_list_load");
        data.put("city", SearchLocalStorage.getChosenCity());
        // begin must come from System.currentTimeMillis for this difference to be a duration in
        // milliseconds.
        data.put("duration", System.currentTimeMillis() - begin);
        data.put("status", status);
        reportScenario(data);
    }
    
    public static void reportFeedsDetailLoad(long begin, String status) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", 181);
        data.put("name", "action_feeds_detail_load");
        data.put("city", SearchLocalStorage.getChosenCity());
        data.put("duration", System.currentTimeMillis() - begin);
        data.put("status", status);
        reportScenario(data);
    }
    
    public static void reportChooseCity(String page) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", 11);
        data.put("name", "action_choose_city");
        data.put("page", page);
        data.put("city", SearchLocalStorage.getChosenCity());
        // Records the chosen city and the geolocated city side by side.
        data.put("geo_city", SearchLocalStorage.getGeoCity());
        reportScenarioUnique(data);
    }
    
    public static void reportScenario(Map<String, Object> data) {
        putNetworkAndReport(data);
    }
    
    public static void reportScenarioUnique(Map<String, Object> data) {
        // A fresh UUID on each call makes every record distinct.
        data.put("unique", UUID.randomUUID().toString());
        StatsLogger.record("path_websearch_scenario", data);
    }
    
    public static void reportScenarioEvent(Map<String, Object> data) {
        putNetworkAndReport(data);
    }

    private static void putNetworkAndReport(Map<String, Object> data) {
        data.put("unique", UUID.randomUUID().toString());
        // If the network lookup throws, the event is still recorded, just without a network field.
        try {
            data.put("network", NetworkUtil.getNetName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        StatsLogger.record("path_websearch_scenario", data);
    }

}
