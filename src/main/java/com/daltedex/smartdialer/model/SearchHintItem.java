package com.daltedex.smartdialer.model;

import android.graphics.drawable.Drawable;

import com.daltedex.smartdialer.model.provider.SearchResultItem;

/**
 * The SearchResultItem accessors return fixed values: id 0, null strings and type 7. Constructor data
 * is reachable only through getMain2, getAlt2, getAltTag2 and getIcon.
 */
public class SearchHintItem implements SearchResultItem {
    
    /**
     * Hint-row data that callers can read only after casting to this class; besides firstItem,
     * only the icon can change after construction.
     */
    private String main;
    private String alt;
    private String altTag;
    private Drawable icon;
    /**
     * The only interface-visible state that varies; false until setFirstItem is called.
     */
    private boolean firstItem = false;
    
    public String getAltTag2() {
        return altTag;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getAlt2() {
        return alt;
    }

    public String getMain2() {
        return main;
    }

    /**
     * Stores the four values as given, with no null checks.
     */
    public SearchHintItem(String main,String alt,Drawable icon,String altTag){
        this.main=main;
        this.alt=alt;
        this.icon=icon;
        this.altTag=altTag;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getAlt() {
        return null;
    }

    @Override
    public String getAltTag() {
        return null;
    }

    @Override
    public Object getExtraData() {
        return null;
    }

    @Override
    public String getMain() {
        return null;
    }
    
    @Override
    public String getNumber() {
        return null;
    }

    @Override
    public String getNormalizedNumber() {
        return null;
    }

    @Override
    public int getType() {
        return 7;
    }

    /**
     * Returns a new empty array on each call rather than null.
     */
    @Override
    public byte[] getHitInfo() {
        return new byte[0];
    }

    /**
     * Ignores both arguments and returns false, so the hit info stays empty.
     */
    @Override
    public boolean calculateHitInfo(String query, boolean queryChanged) {
        return false;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public boolean isFirstItem() {
        return firstItem;
    }

    @Override
    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }
}
