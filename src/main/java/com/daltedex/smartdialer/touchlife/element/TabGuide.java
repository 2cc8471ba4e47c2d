/*
 * Builds a tab guide only when the given JSON object has enable set to true. The guide carries the
 * caller's image and highlight style, not values from that object.
 */
package com.daltedex.smartdialer.touchlife.element;

import org.json.JSONObject;

public class TabGuide {
    public String image;
    public String highlightStyle;

    public TabGuide(String image, String highlightStyle) {
        this.image = image;
        this.highlightStyle = highlightStyle;
    }

    public static TabGuide createIfEnabled(JSONObject tabGuideJson, String image, String highlightStyle) {
        if (tabGuideJson != null && tabGuideJson.optBoolean("enable"))
            return new TabGuide(image, highlightStyle);
        return null;
    }
}
