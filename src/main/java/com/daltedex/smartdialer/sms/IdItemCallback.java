/*
 * Callback that reports an item's position together with its id.
 */
package com.daltedex.smartdialer.sms;

public interface IdItemCallback {
    void onItemResult(int index, long id);
}
