/*
 * Keeps blocked or allowed phone numbers in a single-table SQLite database held by one lazily
 * created instance. Inserts and updates go through the writable database and set the
 * "black_list_changed" preference flag, while queries read through a query builder. Export and
 * import copy the raw database file to or from another file, and import first closes any open
 * helper.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.FileUtil;

import java.io.File;

public class BlackListDatabase {
    /**
     * volatile makes the double-checked lock below work: a thread that sees a non-null value also
     * sees a fully built instance.
     */
    private static volatile BlackListDatabase instance;
    private BlackListOpenHelper helper;

    public static BlackListDatabase getInstance() {
        if (instance == null) {
            synchronized (BlackListDatabase.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building a helper.
                if (instance == null) {
                    instance = new BlackListDatabase();
                }
            }
        }
        return instance;
    }

    private BlackListDatabase() {
        helper = new BlackListOpenHelper(getContext());
    }

    private Context getContext() {
        return AppContext2.getContext();
    }

    public long insert2(ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The "number" null-column hack lets an empty ContentValues still insert a row, with
        // number set to NULL.
        long rowId = db.insert("black_list", "number", values);
        // insert returns -1 on failure, so the change flag is set only for a real row, and any
        // other result throws.
        if (rowId > 0) {
            PrefUtil.setKey("black_list_changed", true);
            return rowId;
        }
        throw new SQLException("Failed to insert row into BlackListProvider");
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs,
                         String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("black_list");
        SQLiteDatabase db = helper.getReadableDatabase();

        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

    }

    public int update2(ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.update("black_list", values, selection, selectionArgs);
        // Unlike insert, the flag is set even when no row matched and result is 0.
        PrefUtil.setKey("black_list_changed", true);
        return result;
    }

    public static void exportToFile(File target) {
        File originalDb = AppContext2.getContext().getDatabasePath("blacklist_5.db");
        FileUtil.copyFile(originalDb, target);
    }

    public static void importFromFile(File source) {
        // Reads the field without calling getInstance, so no database is created just to be
        // closed.
        BlackListDatabase current = instance;
        if (current != null) {
            // The helper reopens the copied file on its next access.
            current.helper.close();
        }
        File originalDb = AppContext2.getContext().getDatabasePath("blacklist_5.db");
        FileUtil.copyFile(source, originalDb);
    }

    private static class BlackListOpenHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "blacklist_5.db";
        /**
         * Any version change, up or down, drops and recreates the table, so a file from version 4
         * opened here loses all its rows.
         */
        private static final int VER = 5;

        public BlackListOpenHelper(Context context) {
            super(context, DB_NAME, null, VER);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE black_list (_id INTEGER PRIMARY KEY,"
                    + "number TEXT,"
                    + "formalized_number TEXT,"
                    + "cached_contact_id INTEGER,"
                    + "black_or_white INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS black_list");
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS black_list");
            onCreate(db);
        }
    }
}
