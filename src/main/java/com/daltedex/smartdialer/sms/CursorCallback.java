/*
 * Callback that receives a database Cursor once it has been loaded.
 */
package com.daltedex.smartdialer.sms;

import android.database.Cursor;

public interface CursorCallback {
    void onCursorLoaded(Cursor cursor);
}
