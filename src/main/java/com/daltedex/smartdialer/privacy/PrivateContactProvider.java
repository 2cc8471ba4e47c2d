package com.daltedex.smartdialer.privacy;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The private contacts' own store, kept apart from the system's: their call log ("calllog"),
 * the contacts ("private_contact": name and toast_name) and their numbers ("data":
 * private_contact_id, mime_type, data1 the number, data2 its type), in PrivacyDatabaseHelper's
 * database. Each table takes a trailing row id, for example calllog/12.
 */
public class PrivateContactProvider extends ContentProvider {

    public static final String AUTHORITY = "com.daltedex.smartdialer.privacy.PrivateContactProvider1";

    public static final Uri CALLLOG_URI = Uri.parse("content://" + AUTHORITY + "/calllog");
    public static final Uri CONTACT_URI = Uri.parse("content://" + AUTHORITY + "/private_contact");
    public static final Uri NUMBER_URI = Uri.parse("content://" + AUTHORITY + "/data");

    private static final String[] TABLES = {"calllog", "private_contact", "data"};
    private static final int ROW = 0x100;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(AUTHORITY, TABLES[i], i);
            MATCHER.addURI(AUTHORITY, TABLES[i] + "/#", ROW | i);
        }
    }

    private PrivacyDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new PrivacyDatabaseHelper(getContext());
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return code;
    }

    /** Adds the row id of a row uri to the selection. */
    private static String where(int code, Uri uri, String selection) {
        if ((code & ROW) == 0) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        Cursor cursor = helper.getReadableDatabase().query(TABLES[code & ~ROW], projection,
                where(code, uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        return ((code & ROW) != 0 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
                + "vnd.daltedex.privacy." + TABLES[code & ~ROW];
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if ((code & ROW) != 0) {
            throw new IllegalArgumentException("Insert into a row uri: " + uri);
        }
        long id = helper.getWritableDatabase().insert(TABLES[code], null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        int count = helper.getWritableDatabase().delete(TABLES[code & ~ROW], where(code, uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        int count = helper.getWritableDatabase().update(TABLES[code & ~ROW], values, where(code, uri, selection),
                selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /** A batch is applied in one transaction: all of it or nothing. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
