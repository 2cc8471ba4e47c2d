/*
 * Loads a list of city groups from a JSON file and keeps it in a singleton. It reads first from
 * the downloaded webpages folder, then falls back to the bundled assets. Each group becomes a
 * NamedItemList named by its "capital" value and holding its "value" strings. Stats events record
 * which source failed or worked.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.banner.FileReadUtil;
import com.daltedex.smartdialer.touchlife.element.NamedItemList;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityDataManager {
    private static CityDataManager instance;
    private final String cityDataKey = "city_data";
    private ArrayList<NamedItemList> cities;

    private CityDataManager() {
        loadCities();
    }

    public static CityDataManager getInstance() {
        if (instance == null) {
            instance = new CityDataManager();
        }
        return instance;
    }

    public ArrayList<NamedItemList> getCities() {
        return cities;
    }

    public void loadCities() {
        // A fresh empty list is set first, so getCities returns an empty list rather than null
        // when both sources fail. A reload replaces the list and does not touch any list a caller
        // already holds.
        cities = new ArrayList<>();
        JSONArray cityJson = FileReadUtil.readJsonArray(WebSearchLocalAssistant.getBaseDir() + File.separator + "webpages", cityDataKey);
        if (cityJson == null) {
            WebSearchStats.reportCustomEvent("index_native parseCity_failed");
            cityJson = FileReadUtil.readJsonArrayFromAssets(AppContext2.getContext().getAssets(), "webpages" + File.separator + cityDataKey);
            if (cityJson == null) {
                WebSearchStats.reportCustomEvent("index_native parseCity_from_assets_failed");
                return;
            } else {
                WebSearchStats.reportCustomEvent("index_native parseCity_from_assets_suc");
            }
        }
        parseCities(cityJson);
    }

    private void parseCities(JSONArray array) {
        for (int i = 0, l = array.length(); i < l; i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                String capitalName = "";
                // Entries without "capital" get an empty name. Entries without "value" are
                // skipped.
                if (obj.has("capital")) {
                    capitalName = obj.getString("capital");
                }
                if (obj.has("value")) {
                    JSONArray valueArray = obj.getJSONArray("value");
                    NamedItemList itemList = new NamedItemList(capitalName);
                    for (int j = 0, k = valueArray.length(); j < k; j++) {
                        itemList.addItem(valueArray.getString(j));
                    }
                    cities.add(itemList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
