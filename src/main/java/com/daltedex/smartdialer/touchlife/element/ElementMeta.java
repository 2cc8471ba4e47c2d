/*
 * Read-only holder for a title, count, URL and integer flags; nothing in this class assigns them,
 * so a new instance returns null, 0, null and 0.
 */
package com.daltedex.smartdialer.touchlife.element;

public class ElementMeta {
    private String title;
    private int count;
    private String url;
    private int flags;

    public String getTitle(){
        return title;
    }
    public int getCount(){
        return count;
    }
    public String getUrl(){
        return url;
    }
    public int getFlags(){
        return flags;
    }
}
