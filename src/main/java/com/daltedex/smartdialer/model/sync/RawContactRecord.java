/*
 * Holds one raw contact's id, name, number and type; displayName is the name, or the number when
 * the name is null or empty.
 */
package com.daltedex.smartdialer.model.sync;

import android.text.TextUtils;

public class RawContactRecord {
    public long contactId;
    public String displayName;
    public String name;
    public String number;
    public int type;

    public RawContactRecord(long contactId, String name, String number, int type) {
        this.contactId = contactId;
        this.number = number;
        this.type = type;
        this.name = name;
        
        if (TextUtils.isEmpty(name)) {
            displayName = number;
        }
        else {
            displayName = name;
        }
    }
}
