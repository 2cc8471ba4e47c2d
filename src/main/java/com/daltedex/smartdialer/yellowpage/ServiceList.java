/*
 * Wraps an array of service items and converts it to and from JSON shaped as an object whose
 * services array holds elements with title, link, icon_link and external_link strings.
 */
package com.daltedex.smartdialer.yellowpage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceList {
    /**
     * Public and mutable: toString and parse both read it at call time, so they agree only while
     * it is left unchanged.
     */
    public static String servicesKey = "services";
    public ServiceItem[] items;

    private ServiceList() {};

    public ServiceList (ServiceItem[] services) {
        this.items = services;
    }

    public ServiceItem[] getItems() {
        return items;
    }

    @Override
    public String toString () {
        // Returns null rather than a JSON string when there are no items.
        if (items == null)
            return null;

        JSONObject obj = new JSONObject();
        try {
            JSONArray objArr = new JSONArray();
            for (ServiceItem item : items) {
                JSONObject itemObj = new JSONObject();
                Map<String, Object> params = new HashMap<String, Object>();
                itemObj.put("title", item.title);
                itemObj.put("link", item.link);
                itemObj.put("icon_link", item.iconLink);
                itemObj.put("external_link", item.externalLink);
                objArr.put(itemObj);
            }
            obj.put(servicesKey, objArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static ServiceList parse (String str) {
        ServiceItem[] items = null;
        try {
            JSONObject obj = new JSONObject(str);
            // getJSONArray throws when services is missing or not an array, which lands in the
            // catch and yields null.
            JSONArray arr = obj.getJSONArray(servicesKey);
            if (arr != null) {
                items = new ServiceItem[arr.length()];
                for (int i=0; i<arr.length(); i++) {
                    JSONObject subobj = arr.getJSONObject(i);
                    // getString throws on any missing field, so a single incomplete element makes
                    // the whole parse return null.
                    items[i] = new ServiceItem(subobj.getString("title"),
                            subobj.getString("link"),
                            subobj.getString("icon_link"),
                            subobj.getString("external_link"));
                }
                return new ServiceList(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any parse failure, so callers must handle a null list.
        return null;
    }
}
