/*
 * Mutable holder for one displayable entry: title, summary, detail text, icon Drawable and key
 * string, each read and written through a plain getter and setter with no checks. The two static
 * strings are possible key values, but nothing here ties the key to them.
 */
package com.daltedex.smartdialer.model;

import android.graphics.drawable.Drawable;

public class DisplayItem {
    
    public static String TYPE_SERVICE = "ServiceItem";
    
    public static String TYPE_DEFAULT = "DefaultItem";
    
    private String title;
    
    private String summary;
    
    private String detail;
    
    private Drawable icon;
    
    private String key;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getKey() {
        return key;
    }

    /**
     * Whatever string is passed here is what getKey returns; until this is called the key is null.
     */
    public void setKey(String type) {
        this.key = type;
    }

}
