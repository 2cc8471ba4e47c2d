/*
 * Callback that delivers a list of loaded SmsRecord objects.
 */
package com.daltedex.smartdialer.sms;

import java.util.ArrayList;

public interface ListCallback {
    void onListLoaded(ArrayList<SmsRecord> list);
}
