/*
 * Models a card with a title, an optional top-right highlight, a filter, a link and a list of
 * ElementInfo items, all created by parse from one JSON object. The highlight fields, the extra
 * text and the link come only from a nested rightTop object, while identifier, title, filter and
 * items are read at the top level.
 */
package com.daltedex.smartdialer.touchlife.element;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsCard {
    public String title;
    public String highlightStyle;
    public String highlightText;
    public boolean hiddenOnclick;
    public long highlightStart;
    public long highlightDuration;
    public String identifier;
    public ElementFilter filter;
    public String text;
    public ArrayList<ElementInfo> items;
    public WebLinkConfig link;

    public NewsCard(String identifier, String title, String highlightStyle, String highlightText,
                    long highlightStart, long highlightDuration, boolean hiddenOnclick,
                    ElementFilter filter, String text, WebLinkConfig webConfig,
                    ArrayList<ElementInfo> items) {

        this.identifier = identifier;
        this.title = title;
        this.highlightStyle = highlightStyle;
        this.highlightText = highlightText;
        this.highlightDuration = highlightDuration;
        this.highlightStart = highlightStart;
        this.hiddenOnclick = hiddenOnclick;
        this.filter = filter;
        this.text = text;
        this.link = webConfig;
        this.items = items;
    }


    /**
     * Returns null for a null object; missing top-level strings become empty strings.
     */
    public static NewsCard parse(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        String titleIdentifier = obj.optString("identifier");

        String title = obj.optString("title");
        // These defaults stand when rightTop is absent or not an object: null strings, zero times,
        // false and no link.
        String highlightStyle = null;
        String hightlightText = null;
        long start = 0;
        long duration = 0;
        boolean hiddenOnclick = false;
        String text = null;
        WebLinkConfig webConfig = null;

        JSONObject highlightInfo = obj.optJSONObject("rightTop");
        if (highlightInfo instanceof JSONObject) {
            highlightStyle = highlightInfo.optString("highlightStyle");
            hightlightText = highlightInfo.optString("highlightText");
            // Seconds become milliseconds, so 30 turns into 30000, the same scale HighlightInfo
            // and NewsSection use.
            start = highlightInfo.optLong("highlightStart") * 1000;
            duration = highlightInfo.optLong("highlightDuration") * 1000;
            hiddenOnclick = highlightInfo.optBoolean("hiddenOnclick");
            text = highlightInfo.optString("text");
            JSONObject linkInfo = highlightInfo.optJSONObject("link");
            // The link is read inside rightTop, not at the top level, so a link placed beside
            // title is ignored.
            webConfig = WebLinkConfig.parse(linkInfo);
        }

        ElementFilter filter = ElementFilter.fromJson(obj.optJSONObject("filter"));

        JSONArray array = obj.optJSONArray("items");
        ArrayList<ElementInfo> items = new ArrayList<ElementInfo>();
        if (array instanceof JSONArray) {
            int num = array.length();
            for (int i = 0; i < num; i++) {
                // Non-object entries reach fromJson as null. Any entry for which fromJson returns
                // null is dropped, so items holds only non-null elements.
                ElementInfo ei = ElementInfo.fromJson(array.optJSONObject(i));
                if (ei != null) items.add(ei);
            }
        }

        NewsCard card = new NewsCard(titleIdentifier, title, highlightStyle, hightlightText, start,
                duration, hiddenOnclick, filter, text, webConfig, items);

        return card;
    }
}
