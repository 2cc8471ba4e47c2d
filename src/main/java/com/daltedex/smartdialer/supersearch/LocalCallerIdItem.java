package com.daltedex.smartdialer.supersearch;

/**
 * A contact as the caller-id index of the search engine holds it: contact id, name, one number,
 * and how often it is reached (hotpoint).
 */
public class LocalCallerIdItem {
    public final long id;
    public final String name;
    public final String number;
    public final int hotpoint;

    public LocalCallerIdItem(long id, String name, String number, int hotpoint) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.hotpoint = hotpoint;
    }
}
