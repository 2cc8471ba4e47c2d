package com.daltedex.smartdialer.editperson;

/**
 * One row of a contact being edited (a phone, email, address, IM or event): the id of its data
 * row (0 while it is new), its text, its type and, for a custom type, its label.
 */
public class ContactDataItem {
    public long dataId;
    public String value;
    public int type;
    public String label;

    public ContactDataItem(long dataId, String value, int type, String label) {
        this.dataId = dataId;
        this.value = value;
        this.type = type;
        this.label = label;
    }

    /**
     * Not saved yet: a row the user added, or the blank row kept at the end of a section.
     */
    public boolean isNew() {
        return dataId == 0;
    }
}
