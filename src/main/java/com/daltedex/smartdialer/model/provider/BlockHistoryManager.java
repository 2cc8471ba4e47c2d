/*
 * Stores a record of blocked calls in its own SQLite file and exposes query, insert and delete on
 * its one block_history table through a single lazily created BlockHistoryManager. Every call goes
 * through the shared BlockHistoryDbHelper, which creates the table or migrates it column by column
 * up to schema version 5. The static backup and restore methods copy the database file directly.
 * Before the file is overwritten, restore closes the helper of any existing instance.
 */
package com.daltedex.smartdialer.model.provider;

import android.text.TextUtils;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;

public class BlockHistoryManager {
    private BlockHistoryDbHelper dbHelper;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BlockHistoryManager instance;
    /**
     * The outer null check keeps later calls lock-free, and the inner one stops two threads that
     * both saw null from each building a helper.
     */
    public static BlockHistoryManager getInstance() {
        if (instance == null) {
            synchronized (BlockHistoryManager.class) {
                if (instance == null) {
                    instance = new BlockHistoryManager();
                }
            }
        }
        return instance;
    }

    private BlockHistoryManager() {
        dbHelper = new BlockHistoryDbHelper(getContext());
    }

    private Context getContext() {
        return AppContext2.getContext();
    }

    /**
     * Runs a plain SELECT with no grouping; the returned Cursor is open and the caller must close
     * it.
     */
    public Cursor queryBlockHistory(String[] projection, String selection, String[] selectionArgs,
                                    String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("block_history");
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Get the database and run the query
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public long insertBlockHistory(ContentValues values) {
        long rowId;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Passing "number" as the null-column hack lets an empty ContentValues still insert a row,
        // with number set to NULL.
        rowId = db.insert("block_history", "number", values);

        // insert returns -1 on failure, so any value below 1 becomes a thrown SQLException instead
        // of a row id.
        if (0 < rowId) {
            return rowId;
        }

        throw new SQLException("Failed to insert row into block history");
    }

    /**
     * Returns the number of rows removed; a null where clause removes every row.
     */
    public int deleteBlockHistory(String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete("block_history", where, whereArgs);
    }

    public static void backupDatabase(File backUpDir) {
        File srcFile = AppContext2.getContext().getDatabasePath("blockhistory_3.db");
        FileUtil.copyFile(srcFile, backUpDir);
    }

    public static void restoreDatabase(File recoverDir) {
        // The volatile field is read once, so the null check and the close act on the same object.
        BlockHistoryManager current = instance;
        if (current != null) {
            // Releases the open connection before the file is replaced; the helper reopens the
            // file on the next getReadableDatabase or getWritableDatabase call.
            current.dbHelper.close();
        }
        File destFile = AppContext2.getContext().getDatabasePath("blockhistory_3.db");
        FileUtil.copyFile(recoverDir, destFile);
    }

    private static class BlockHistoryDbHelper extends SQLiteOpenHelper {
        public BlockHistoryDbHelper(Context context) {
            super(context, "blockhistory_3.db", null, 5);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + "block_history" + " ("
                    + "_id" + " INTEGER PRIMARY KEY,"
                    + "number" + " TEXT,"
                    + "black_or_white" + " LONG,"
                    + "cached_contact_id" + " LONG,"
                    + "block_type" + " INTEGER,"
                    + "dual_sim" + " TEXT,"
                    + "normalized" + " TEXT" + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DebugLog.logDebug("DevUser", "On blockhistory database upgrade old version: " + oldVersion + " new version: " + newVersion);
            // Steps are cumulative, so a version 3 file runs both blocks; every row that predates
            // block_type is set to 1.
            if (oldVersion < 4) {
                db.execSQL("ALTER TABLE block_history ADD COLUMN block_type INTEGER");
                db.execSQL("UPDATE block_history SET block_type=1");
            }

            if (oldVersion < 5) {
                // Stays empty on single-SIM phones or when there is no packed dual-SIM info, and
                // then dual_sim is left NULL for existing rows.
                String realSlot = "";
                DualSimManager manager = DualSimManager.getInstance();
                if (manager.isDualSimPhone()) {
                    if (!TextUtils.isEmpty(manager.getPackedDualSimInfo())) {
                        realSlot += manager.getRealSlot(1);
                    }
                }
                db.execSQL("ALTER TABLE block_history ADD COLUMN dual_sim TEXT");
                db.execSQL("ALTER TABLE block_history ADD COLUMN normalized TEXT");

                if (realSlot.length() > 0)
                    db.execSQL("UPDATE block_history SET dual_sim=" + realSlot);
                // Existing rows have no separate normalized form, so the raw number is copied in
                // unchanged.
                db.execSQL("UPDATE block_history SET normalized=number");
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Opening with an older version discards all block history and rebuilds an empty
            // table.
            db.execSQL("DROP TABLE IF EXISTS block_history");
            onCreate(db);
        }
    }
}
