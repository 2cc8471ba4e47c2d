/*
 * Serves a key/value SQLite table named "essential" to other components as a ContentProvider.
 * Every operation ignores the passed Uri and works on that one table. SQLExceptions are caught and
 * printed instead of thrown, so on failure insert and query return null, while update and delete
 * return 0. At creation it moves a "preference.db" found in the app's files directory to the path
 * in dbPath, and only then builds the helper.
 */
package com.daltedex.smartdialer.model.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;

import com.daltedex.smartdialer.utils.FileUtil;

import java.io.File;

public class PreferenceEssentialProvider extends ContentProvider {
    /**
     * insert builds each new row's Uri by appending the row id to this one.
     */
    public static Uri contentUri = Uri.parse("content://com.daltedex.smartdialer.model.provider.PreferenceEssentialProvider1");
    private PreferenceDbHelper dbHelper;
    /**
     * Resolved against Environment.getDataDirectory() in onCreate.
     */
    String dbPath = "//data//com.daltedex.smartdialer//databases//preference.db";

    @Override
    public boolean onCreate() {
        // Move a database left in the files directory over to the databases directory.
        File databaseLocation = new File(this.getContext().getFilesDir(), "preference.db");
        // Copy then delete, so once the move finishes, later launches skip this block.
        if (databaseLocation.exists()) {
            File databaseDestinatin = new File(Environment.getDataDirectory(), dbPath);
            FileUtil.copyFile(databaseLocation, databaseDestinatin);
            databaseLocation.delete();
        }
        dbHelper = new PreferenceDbHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The same item type is returned for every Uri.
        return "vnd.android.cursor.item/vnd.com.daltedex.smartdialer.model.provider.PreferenceEssentialProvider1.item";
    }

    @Override
    @SuppressLint("NewApi")
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        try {
            long rowId;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // insertOrThrow throws rather than returning -1, so failures reach the catch and
            // result stays null.
            rowId = db.insertOrThrow("essential", null, values);
            result = ContentUris.withAppendedId(contentUri, rowId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Callers must check for null, which comes back when the database cannot be opened or
            // the query fails.
            cursor = db.query("essential", projection, selection, selectionArgs, null, null,
                    sortOrder);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rsl = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Returns 0 both when nothing matched and when the update failed.
            rsl = db.update("essential", values, selection, selectionArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rsl;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rsl = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            rsl = db.delete("essential", selection, selectionArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rsl;
    }

    private static class PreferenceDbHelper extends SQLiteOpenHelper {

        public PreferenceDbHelper(Context context) {
            // Version 1 with an empty onUpgrade, so raising the version would leave the table
            // unchanged.
            super(context, "preference.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            // The table has no primary key or unique constraint, so inserting the same key twice
            // gives two rows.
            sb.append("CREATE TABLE IF NOT EXISTS ").append("essential").append(" (");
            sb.append("key").append(" ").append("TEXT").append(",");
            sb.append("value").append(" ").append("TEXT").append(");");
            db.execSQL(sb.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
