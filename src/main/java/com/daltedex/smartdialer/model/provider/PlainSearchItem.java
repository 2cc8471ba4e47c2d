/*
 * A search result built from a display name, number, secondary text and package name, usable as
 * both ContactInfo and SearchResultItem. Its values live in public fields. The getters expose the
 * display name, the main text, the package name and a first-item flag, while getType returns 3 and
 * the other getters return 0, null or false.
 */
package com.daltedex.smartdialer.model.provider;

import com.daltedex.smartdialer.model.entity.ContactInfo;

public class PlainSearchItem implements ContactInfo, SearchResultItem {
    public String displayName;
    public String displayLabel;
    public String number;
    public String secondary;
    public String altName;
    public String tagText;
    public String packageName;
    private String mainText;
    private boolean firstItem;

    public PlainSearchItem(String displayName, String number, String secondary, String packageName) {
        this.displayName = displayName;
        this.number = number;
        this.secondary = secondary;
        this.packageName = packageName;
        // The main text starts equal to the display name until setMainText replaces it.
        mainText = displayName;
    }

    @Override
    public long getContactId() {
        return 0;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getSmartDialNumber() {
        return null;
    }

    @Override
    public int getPreferSlot() {
        return 0;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getMain() {
        return mainText;
    }

    /**
     * Changes only the main text, so getMain and getDisplayName can differ afterward.
     */
    public void setMainText(String text) {
        mainText = text;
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
    public byte[] getHitInfo() {
        return null;
    }

    @Override
    public boolean calculateHitInfo(String incomingNumber, boolean locationAwareOrder) {
        return false;
    }

    /**
     * Returns null; the constructor's number is reachable only through the public number field.
     */
    @Override
    public String getNumber() {
        return null;
    }

    @Override
    public String getNormalizedNumber() {
        return null;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean isFirstItem() {
        return firstItem;
    }

    /**
     * Stored flag read back by isFirstItem; it is false until set.
     */
    @Override
    public void setFirstItem(boolean enable) {
        firstItem = enable;
    }

    @Override
    public Object getExtraData() {
        return null;
    }

}
