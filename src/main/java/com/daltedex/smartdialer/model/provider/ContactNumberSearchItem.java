package com.daltedex.smartdialer.model.provider;

import com.daltedex.smartdialer.model.PhoneNumber;

/**
 * A number search hit that belongs to a contact: the number is the main text and the contact's
 * name the alt text; the item's id is the contact id.
 */
public class ContactNumberSearchItem extends NumberSearchItem {
    private final long contactId;
    private final String name;
    private final String phoneType;

    public ContactNumberSearchItem(long contactId, String name, String number, String phoneType) {
        super(number, new PhoneNumber(number, true).getInternational());
        this.contactId = contactId;
        this.name = name;
        this.phoneType = phoneType;
    }

    @Override
    public long getId() {
        return contactId;
    }

    @Override
    public long getContactId() {
        return contactId;
    }

    @Override
    public String getAlt() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    public String getPhoneType() {
        return phoneType;
    }
}
