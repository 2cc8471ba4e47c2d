package com.daltedex.smartdialer.model.provider;

/**
 * One phone number of a contact in a number query result. sortKey is the section character;
 * separatorType marks the first row of a section (1 all numbers, 2 the group's numbers, 0 none).
 */
public class NumberEntry {
    public final String name;
    public final String number;
    public final long contactId;
    public final long numberId;
    public char sortKey;
    public int separatorType;

    public NumberEntry(String name, String number, long contactId, long numberId) {
        this.name = name == null ? "" : name;
        this.number = number;
        this.contactId = contactId;
        this.numberId = numberId;
    }
}
