package com.daltedex.smartdialer.model.entity;

/**
 * One row of the smart search index that the engine learns from: the typed key, the contact that
 * was picked for it, how often, and how it was hit.
 */
public class SmartSearchItem {
    public final String smartSearchKey;
    public final long contactId;
    public final int clickedTimes;
    public final int hitType;

    public SmartSearchItem(String smartSearchKey, long contactId, int clickedTimes, int hitType) {
        this.smartSearchKey = smartSearchKey;
        this.contactId = contactId;
        this.clickedTimes = clickedTimes;
        this.hitType = hitType;
    }
}
