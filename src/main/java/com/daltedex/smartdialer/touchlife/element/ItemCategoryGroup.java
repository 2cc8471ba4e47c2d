/*
 * Groups ElementInfo items under a title and two icon references. An instance is built from JSON
 * by parse, or as a copy of another group's header with an empty list.
 */
package com.daltedex.smartdialer.touchlife.element;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemCategoryGroup {
    public String title;
    public String iconLink;
    public String iconPath;
    public List<ElementInfo> itemCategories;

    public ItemCategoryGroup(String title, String icon, String iconPath, ArrayList<ElementInfo> items) {
        this.title = title;
        this.iconLink = icon;
        this.iconPath = iconPath;
        this.itemCategories = items;
    }

    /**
     * Copies the title and icons but starts a new empty list, so callers can refill items without
     * touching the source group's list.
     */
    public ItemCategoryGroup(ItemCategoryGroup group) {
        this.title = group.title;
        this.iconLink = group.iconLink;
        this.iconPath = group.iconPath;
        this.itemCategories = new ArrayList<ElementInfo>();
    }

    /**
     * obj must not be null. Missing keys give empty strings, and a missing or non-array
     * itemCategories gives an empty list. Entries that are not objects are skipped, and each
     * object goes through ElementInfo.fromJson.
     */
    public static ItemCategoryGroup parse(JSONObject obj) {
        String title = obj.optString("title");
        String iconlink = obj.optString("iconLink");
        String iconPath = obj.optString("iconPath");
        JSONArray array = obj.optJSONArray("itemCategories");
        ArrayList<ElementInfo> items = new ArrayList<ElementInfo>();
        if (array instanceof JSONArray) {
            int num = array.length();
            for (int i = 0; i < num; i++) {
                JSONObject itemJson = array.optJSONObject(i);
                if (itemJson != null) items.add(ElementInfo.fromJson(itemJson));
            }
        }

        return new ItemCategoryGroup(title, iconlink, iconPath, items);
    }
}
