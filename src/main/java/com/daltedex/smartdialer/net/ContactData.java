package com.daltedex.smartdialer.net;

/**
 * One phone number of a contact as NetEngine.uploadContact sends it: the contact's name, the
 * number and its type (ContactsContract's Phone.TYPE).
 */
public class ContactData {
    public String name;

    public String number;

    public int type;

    public ContactData(String name, String number, int type) {
        this.name = name;
        this.number = number;
        this.type = type;
    }
}
