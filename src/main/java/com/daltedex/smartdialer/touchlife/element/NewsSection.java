/*
 * Describes one section with names, two sets of icons, highlight and font settings, and three
 * lists, filled by parse from a JSON object. Its sections array mixes typed entries, and parse
 * routes each by its type string. Banner entries add their banners, itemCategory entries become
 * ItemCategoryGroup objects, and itemRecommand entries add their itemRecommands. Other types are
 * ignored. The copy constructor keeps the header fields but gives fresh empty lists.
 */
package com.daltedex.smartdialer.touchlife.element;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsSection {
    public String categoryId;
    public String name;
    public String subName;
    public String iconLink;
    public String iconPath;
    public String iconLinkV3;
    public String iconPathV3;
    public List<ElementInfo> banners;
    public List<ItemCategoryGroup> categories;
    public List<ElementInfo> recommends;
    public String highlightStyle;
    public String highlightText;
    public boolean hiddenOnclick;
    public long highlightStart;
    public long highlightDuration;
    public String font;
    public String fontColor;
    public int source;

    public NewsSection(String catId, String name, String subName, String iconLink, String iconPath, String iconLinkV3, String iconPathV3, ArrayList<ElementInfo> banners,
                       ArrayList<ItemCategoryGroup> categories, ArrayList<ElementInfo> recommends,
                       String highlightStyle, String highlightText, boolean hiddenOnclick, long highlightStart, long highlightDuration,
                       String font, String fontColor) {
        this.categoryId = catId;
        this.name = name;
        this.subName = subName;
        this.iconLink = iconLink;
        this.iconPath = iconPath;
        this.iconLinkV3 = iconLinkV3;
        this.iconPathV3 = iconPathV3;
        this.banners = banners;
        this.categories = categories;
        this.recommends = recommends;
        this.highlightStyle = highlightStyle;
        this.highlightText = highlightText;
        this.hiddenOnclick = hiddenOnclick;
        this.highlightStart = highlightStart;
        this.highlightDuration = highlightDuration;
        this.font = font;
        this.fontColor = fontColor;
    }

    /**
     * The three lists start empty, so they can be refilled without sharing the source's lists.
     * font, fontColor and source are not copied and stay null or 0.
     */
    public NewsSection(NewsSection section) {
        this.categoryId = section.categoryId;
        this.name = section.name;
        this.subName = section.subName;
        this.iconLink = section.iconLink;
        this.iconPath = section.iconPath;
        this.iconLinkV3 = section.iconLinkV3;
        this.iconPathV3 = section.iconPathV3;
        this.banners = new ArrayList<ElementInfo>();
        this.categories = new ArrayList<ItemCategoryGroup>();
        this.recommends = new ArrayList<ElementInfo>();
        this.hiddenOnclick = section.hiddenOnclick;
        this.highlightDuration = section.highlightDuration;
        this.highlightStart = section.highlightStart;
        this.highlightStyle = section.highlightStyle;
        this.highlightText = section.highlightText;
    }

    /**
     * obj must not be null. Missing scalar keys become empty strings, false or 0. The V3 icons use
     * the lower-case keys iconLinkv3 and iconPathv3.
     */
    public static NewsSection parse(JSONObject obj) {
        String name = obj.optString("name");
        String subName = obj.optString("subName");
        String categoryId = obj.optString("categoryId");
        String iconLink = obj.optString("iconLink");
        String iconPath = obj.optString("iconPath");
        String iconLinkV3 = obj.optString("iconLinkv3");
        String iconPathV3 = obj.optString("iconPathv3");
        JSONArray array = obj.optJSONArray("sections");
        String highlightStyle = obj.optString("highlightStyle");
        String highlightText = obj.optString("highlightText");
        boolean hiddenOnclick = obj.optBoolean("hiddenOnclick");
        // Seconds become milliseconds, so 120 turns into 120000.
        long highlightStart = obj.optLong("highlightStart") * 1000;
        long highlightDuration = obj.optLong("highlightDuration") * 1000;
        String font = obj.optString("font");
        String fontColor = obj.optString("fontColor");

        ArrayList<ElementInfo> banners = new ArrayList<ElementInfo>();
        ArrayList<ItemCategoryGroup> categories = new ArrayList<ItemCategoryGroup>();
        // Filled from itemRecommand entries and handed to the constructor as recommends.
        ArrayList<ElementInfo> highlights = new ArrayList<ElementInfo>();

        if (array instanceof JSONArray) {
            int size = array.length();
            JSONObject ele;
            String type;
            for (int index = 0; index < size; index++) {
                ele = array.optJSONObject(index);
                if (ele != null) {
                    type = ele.optString("type");
                    // optString returns an empty string, not null, for a missing key, so an
                    // untyped entry matches no branch. Matching is exact and case-sensitive.
                    if (type != null && type.equals("banner")) {
                        JSONArray bannerArray = ele.optJSONArray("banners");
                        if (bannerArray instanceof JSONArray) {
                            int bannerSize = bannerArray.length();
                            for (int bannerIndex = 0; bannerIndex < bannerSize; bannerIndex++) {
                                JSONObject bannerJson = bannerArray.optJSONObject(bannerIndex);
                                if (bannerJson != null) {
                                    // Each object entry is added exactly as fromJson returns it,
                                    // with no null filtering.
                                    ElementInfo ei = ElementInfo.fromJson(bannerJson);
                                    banners.add(ei);
                                }
                            }
                        }
                    } else if (type != null && type.equals("itemCategory")) {
                        // The whole entry is passed, so the group reads its title, icons and
                        // itemCategories from the same object that carries type.
                        ItemCategoryGroup group = ItemCategoryGroup.parse(ele);
                        categories.add(group);
                    } else if (type != null && type.equals("itemRecommand")) {
                        // Recommended items are read from the itemRecommands key, spelled as here.
                        JSONArray highlightArray = ele.optJSONArray("itemRecommands");
                        if (highlightArray instanceof JSONArray) {
                            int highlightSize = highlightArray.length();
                            for (int highlightIndex = 0; highlightIndex < highlightSize; highlightIndex++) {
                                JSONObject highlightJson = highlightArray.optJSONObject(highlightIndex);
                                if (highlightJson != null) {
                                    ElementInfo ei = ElementInfo.fromJson(highlightJson);
                                    highlights.add(ei);
                                }
                            }
                        }
                    }
                }
            }
        }

        return new NewsSection(categoryId, name, subName, iconLink, iconPath, iconLinkV3, iconPathV3, banners,
                categories, highlights, highlightStyle, highlightText, hiddenOnclick, highlightStart, highlightDuration, font, fontColor);
    }
}
