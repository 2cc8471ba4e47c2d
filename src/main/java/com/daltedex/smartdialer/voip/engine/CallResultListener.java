/*
 * Single callback that reports a call's result code along with its number, name and contact.
 */
package com.daltedex.smartdialer.voip.engine;

import com.daltedex.smartdialer.model.sync.ContactItem;

public interface CallResultListener {
    void onCallResult(int result, int promptCount, String number, String name, ContactItem item);
}
