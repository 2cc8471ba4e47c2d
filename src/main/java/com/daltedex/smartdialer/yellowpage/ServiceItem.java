/*
 * Holds one service entry's title, link, icon link and external link, and prints them as a JSON
 * object using the same keys ServiceList writes and parses.
 */
package com.daltedex.smartdialer.yellowpage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceItem {
    public String title;
    public String link;
    public String iconLink;
    public String externalLink;

    public ServiceItem(String title, String link, String iconLink, String externalLink) {
        this.title = title;
        this.link = link;
        this.iconLink = iconLink;
        this.externalLink = externalLink;
    }

     @Override
     public String toString() {
         Map<String, String> params = new HashMap<String, String>();
         params.put("title", title);
         params.put("link", link);
         params.put("icon_link", iconLink);
         params.put("external_link", externalLink);
         // The snake_case keys match those ServiceList.parse reads, so a printed item can be read
         // back as one list element.
         return new JSONObject(params).toString();
     }
}
