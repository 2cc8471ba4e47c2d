/*
 * Content provider backed by one SQLite file, smartSearch.db, in the "smartSearch" storage
 * directory, holding the single table contact_smartsearch. onCreate creates that table only when
 * the file is missing, and only when external storage is mounted. Query, insert, delete and update
 * each open the file read-write on every call, ignore the uri and act on the single table. Except
 * for query, each closes the database afterwards. Failures are printed and turned into null or 0.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;

import com.daltedex.smartdialer.utils.StorageUtil;

import java.io.File;

public class ContactSmartSearchProvider extends ContentProvider {
    public static String dbFileName = "smartSearch.db";
    public static final Uri contentUri = Uri.parse("content://com.daltedex.smartdialer.model.provider.ContactSmartSearchProvider1");

    @Override
    public boolean onCreate() {
        // Without mounted external storage the provider reports failure and creates nothing. Later
        // calls still try to open the file, and the resulting SQLException is caught in each
        // method.
        boolean sdcardReady = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdcardReady) {

            File dbFile = new File(StorageUtil.getDirectory("smartSearch"),
                    dbFileName);
            // The schema is written only when the file is absent, so any column changes here never
            // reach a database file that already exists.
            if (!dbFile.exists()) {
                try {
                    // openOrCreateDatabase creates the empty file, and the file is then reopened
                    // read-write to run CREATE TABLE.
                    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

                    if (db != null) {
                        db.close();
                    }

                    db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
                            SQLiteDatabase.OPEN_READWRITE);
                    if (db != null) {
                        StringBuilder create = new StringBuilder();
                        create.append("CREATE TABLE ").append("contact_smartsearch")
                                .append(" (");
                        create.append("smart_search_key")
                                .append(" ").append("TEXT").append(",");
                        create.append("contact_id").append(" ").append("LONG").append(",");
                        create.append("clicked_times").append(" ").append("INTEGER").append(",");
                        // The finished statement reads CREATE TABLE contact_smartsearch
                        // (smart_search_key TEXT,contact_id LONG,clicked_times INTEGER,hit_type
                        // INTEGER); with no key column, so rows are addressed by SQLite's rowid.
                        create.append("hit_type").append(" ").append("INTEGER").append(");");
                        db.execSQL(create.toString());
                        db.close();
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returns true even when table creation threw, because exceptions are only printed.
            return true;

        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        File dbFile = new File(StorageUtil.getDirectory("smartSearch"),
                dbFileName);
        Cursor c = null;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
            // The database stays open because the returned cursor reads from it. If opening fails,
            // c stays null.
            c = db.query("contact_smartsearch", projection, selection, selectionArgs, null, null, sortOrder);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dbFile = new File(StorageUtil.getDirectory("smartSearch"),
                dbFileName);
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);

            // insertOrThrow returns the new rowid, and that rowid is appended to contentUri; for
            // example, rowid 7 gives contentUri followed by /7. Observers of that uri are then
            // notified, and the finally block closes the database before the method returns.
            long id = db.insertOrThrow("contact_smartsearch", null, values);
            Uri retUri = ContentUris.withAppendedId(contentUri, id);
            getContext().getContentResolver().notifyChange(retUri, null);
            return retUri;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) {
                    db.close();
                }
            } catch (RuntimeException ex) {
            }
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File dbFile = new File(StorageUtil.getDirectory("smartSearch"),
                dbFileName);
        SQLiteDatabase db = null;
        int flag = 0;
        try {
            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            // Returns the number of deleted rows, which stays 0 when opening or deleting fails, so
            // 0 does not tell failure apart from no matching rows.
            flag = db.delete("contact_smartsearch", selection, selectionArgs);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) db.close();
            } catch (RuntimeException e) {
            }
        }
        return flag;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        File dbFile = new File(StorageUtil.getDirectory("smartSearch"),
                dbFileName);
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            // As with delete, the count stays 0 on failure and on no match alike.
            count = db.update("contact_smartsearch", values, selection, selectionArgs);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) db.close();
            } catch (RuntimeException e) {
            }
        }
        return count;
    }
}
