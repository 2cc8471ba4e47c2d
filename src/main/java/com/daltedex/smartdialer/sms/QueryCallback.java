/*
 * Callback that receives the SmsItem list produced by a query.
 */
package com.daltedex.smartdialer.sms;

import java.util.ArrayList;

public interface QueryCallback {
    void onQueryDone(ArrayList<SmsItem> list);
}
