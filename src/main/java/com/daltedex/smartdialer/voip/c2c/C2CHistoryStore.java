/*
 * Lazily created singleton that deletes rows from the c2c_history table of the shared caller-id
 * database. getInstance uses double-checked locking on a volatile field, so threads that race on
 * the first call still share one instance.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.CallerIdDatabaseHelper;

public class C2CHistoryStore {
    private static final String TABLE_NAME = "c2c_history";

    private static volatile C2CHistoryStore sInstance = null;

    public static C2CHistoryStore getInstance() {
        if (sInstance == null) {
            synchronized (C2CHistoryStore.class) {
                if (sInstance == null) {
                    sInstance = new C2CHistoryStore(AppContext2.getAppContext());
                }
            }
        }
        return sInstance;
    }

    private C2CHistoryStore(final Context context){
    }

    /**
     * Opens the writable database through the helper on each call and passes the clause and
     * arguments straight to SQLiteDatabase.delete. It returns the number of rows removed, and a
     * null where clause removes every row.
     */
    public int deleteHistory(final String whereClause, final String[] whereArgs) {
        final SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getWritableDatabase();

        return db.delete(TABLE_NAME, whereClause, whereArgs);
    }
}
