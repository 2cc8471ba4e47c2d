/*
 * Stores and reads public number records in the public_number_info table of the caller ID
 * database, scoped to the account from getAccount. Every getter reads through query with a fixed
 * twelve-column projection and a CursorColumnReader that falls back to "" or 0 for each field.
 * Writes go through insert, updateInfo and deleteInfo on the writable database. save builds a row
 * key from the account and the send id, then chooses update or insert by looking that key up
 * first. deleteAsync runs its delete on a new thread through InfoDeleteTask, and the getters
 * swallow exceptions and return whatever they have read.
 */
package com.daltedex.smartdialer.model.provider;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.yellowpage.PublicNumberInfo;

import java.util.ArrayList;
import java.util.List;

public class PublicNumberDao extends UserPhoneAccount {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private volatile static PublicNumberDao instance;
    private PublicNumberDao(Context context) {

    }
    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both passed the first check from each constructing one.
     */
    public static PublicNumberDao getInstance() {
        if (instance == null) {
            synchronized (PublicNumberDao.class) {
                if (instance == null) {
                    instance = new PublicNumberDao(AppContext2.getContext());
                }
            }
        }
        return instance;
    }
    /**
     * Read-only query on public_number_info with no grouping or having clause; the caller owns the
     * returned cursor and must close it.
     */
    public Cursor query(String[] projectionIn, String where, String[] whereArgs, String sortOrder) {
        String tableName = "public_number_info";
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(tableName);

        CallerIdDatabaseHelper db = CallerIdDatabaseHelper.getInstance();
        SQLiteDatabase database = db.getReadableDatabase();

        return builder.query(database, projectionIn, where, whereArgs, null, null, sortOrder);
    }

    /**
     * insertOrThrow returns the new row id and throws an SQLException on failure rather than
     * returning -1.
     */
    public long insert(ContentValues initialValues) {
        CallerIdDatabaseHelper db = CallerIdDatabaseHelper.getInstance();
        SQLiteDatabase database = db.getWritableDatabase();

        return database.insertOrThrow("public_number_info", null, initialValues);
    }

    /**
     * Returns how many rows matched; a null where deletes every row in the table.
     */
    public int deleteInfo(String where, String[] whereArgs) {
        CallerIdDatabaseHelper db = CallerIdDatabaseHelper.getInstance();
        SQLiteDatabase database = db.getWritableDatabase();

        int deleted = database.delete("public_number_info", where, whereArgs);
        return deleted;
    }

    /**
     * The count of updated rows is discarded, so a where that matches nothing passes silently.
     */
    public void updateInfo(ContentValues values, String where, String[] whereArgs) {
        CallerIdDatabaseHelper db = CallerIdDatabaseHelper.getInstance();
        SQLiteDatabase database = db.getWritableDatabase();

        database.update("public_number_info", values, where, whereArgs);
    }

    /**
     * Returns every available record of the current account in cursor order.
     */
    @SuppressLint("InlinedApi")
    public List<PublicNumberInfo> getAll() {
        Cursor cursor = null;
        // getBySendId and getByKey use the same twelve columns. Each entry of PUBLIC_NUMBER_TYPES
        // is the type of the column at the same index, so add or move columns in both arrays
        // together.
        String[] PUBLIC_NUMBER_PROJECTION = new String[] {
            "send_id",
            "name",
            "data",
            "menus",
            "error_url",

            "icon_path",
            "icon_link",
            "logo_path",
            "logo_link",
            "company_name",

            "description",
            "available",
        };
        int[] PUBLIC_NUMBER_TYPES = new int[] {
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,

            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,

            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_INTEGER
        };

        CursorColumnReader mCursorColumnReader = new CursorColumnReader(PUBLIC_NUMBER_PROJECTION, PUBLIC_NUMBER_TYPES);
        List<PublicNumberInfo> list = new ArrayList<PublicNumberInfo>();
        try {
            // Only rows of the current account that are marked available, stored as "1", are
            // returned.
            cursor = query(PUBLIC_NUMBER_PROJECTION, "user_phone=? and available=?", new String[]{getAccount(),"1"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // moveToFirst has already placed the cursor on a row; the loop reads that row and
                // stops when moveToNext finds no more.
                while (true) {
                    String sendId = mCursorColumnReader.getString(cursor, "send_id", "");
                    String name = mCursorColumnReader.getString(cursor, "name", "");
                    String imgPath = mCursorColumnReader.getString(cursor, "icon_path", "");
                    String imgLink = mCursorColumnReader.getString(cursor, "icon_link", "");

                    String logoPath = mCursorColumnReader.getString(cursor, "logo_path", "");
                    String logLink = mCursorColumnReader.getString(cursor, "logo_link", "");

                    String company = mCursorColumnReader.getString(cursor, "company_name", "");
                    String desc = mCursorColumnReader.getString(cursor, "description", "");
                    int available = mCursorColumnReader.getInt(cursor, "available", 0);

                    String data = mCursorColumnReader.getString(cursor, "data", "");
                    String menus = mCursorColumnReader.getString(cursor, "menus", "");
                    String url = mCursorColumnReader.getString(cursor, "error_url", "");

                    // The constructor takes arguments in a different order from the projection:
                    // the icon, logo, company, description and available fields come before data,
                    // menus and error_url.
                    list.add(new PublicNumberInfo(
                        sendId,
                        name,
                        imgPath,
                        imgLink,
                        logoPath,
                        logLink,
                        company,
                        desc,
                        available,
                        data,
                        menus,
                        url
                    ));
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A failure partway through a read is only printed, so the caller gets the rows read
            // so far, possibly an empty list but never null.
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    // Closed in finally so the cursor is released on both the normal path and the
                    // failure path.
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return list;
    }
    /**
     * Returns the first row with this send id for the current account, or null when there is none
     * or the read fails.
     */
    @SuppressLint("InlinedApi")
    public PublicNumberInfo getBySendId(String id) {
        Cursor cursor = null;
        String[] PUBLIC_NUMBER_PROJECTION = new String[] {
            "send_id",
            "name",
            "data",
            "menus",
            "error_url",

            "icon_path",
            "icon_link",
            "logo_path",
            "logo_link",
            "company_name",

            "description",
            "available",
        };
        int[] PUBLIC_NUMBER_TYPES = new int[] {
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,

            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,

            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_INTEGER
        };

        CursorColumnReader mCursorColumnReader = new CursorColumnReader(PUBLIC_NUMBER_PROJECTION, PUBLIC_NUMBER_TYPES);
        PublicNumberInfo ret = null;
        try {
            cursor = query(PUBLIC_NUMBER_PROJECTION, "send_id=? and user_phone=?", new String[]{id,getAccount()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String sendId = mCursorColumnReader.getString(cursor, "send_id", "");
                String name = mCursorColumnReader.getString(cursor, "name", "");
                String imgPath = mCursorColumnReader.getString(cursor, "icon_path", "");
                String imgLink = mCursorColumnReader.getString(cursor, "icon_link", "");
                
                String logoPath = mCursorColumnReader.getString(cursor, "logo_path", "");
                String logLink = mCursorColumnReader.getString(cursor, "logo_link", "");
                
                String company = mCursorColumnReader.getString(cursor, "company_name", "");
                String desc = mCursorColumnReader.getString(cursor, "description", "");
                int available = mCursorColumnReader.getInt(cursor, "available", 0);

                String data = mCursorColumnReader.getString(cursor, "data", "");
                String menus = mCursorColumnReader.getString(cursor, "menus", "");
                String url = mCursorColumnReader.getString(cursor, "error_url", "");

                ret = new PublicNumberInfo(
                    sendId
                    ,name,imgPath,imgLink
                    ,logoPath,logLink,company
                    ,desc,available
                    ,data,menus,url
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    /**
     * Matches on info_key alone; because save builds that key from the account and the send id,
     * only that account's row can match. Returns null when nothing matches or the read fails.
     */
    @SuppressLint("InlinedApi")
    public PublicNumberInfo getByKey(String key) {
        Cursor cursor = null;
        String[] PUBLIC_NUMBER_PROJECTION = new String[] {
            "send_id",
            "name",
            "data",
            "menus",
            "error_url",
            
            "icon_path",
            "icon_link",
            "logo_path",
            "logo_link",
            "company_name",
            
            "description",
            "available",
        };
        int[] PUBLIC_NUMBER_TYPES = new int[] {
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_INTEGER
        };
        
        CursorColumnReader mCursorColumnReader = new CursorColumnReader(PUBLIC_NUMBER_PROJECTION, PUBLIC_NUMBER_TYPES);
        PublicNumberInfo ret = null;
        try {
            cursor = query(PUBLIC_NUMBER_PROJECTION, "info_key=? ", new String[]{key}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String sendId = mCursorColumnReader.getString(cursor, "send_id", "");
                String name = mCursorColumnReader.getString(cursor, "name", "");
                String imgPath = mCursorColumnReader.getString(cursor, "icon_path", "");
                String imgLink = mCursorColumnReader.getString(cursor, "icon_link", "");
                
                String logoPath = mCursorColumnReader.getString(cursor, "logo_path", "");
                String logLink = mCursorColumnReader.getString(cursor, "logo_link", "");
                
                String company = mCursorColumnReader.getString(cursor, "company_name", "");
                String desc = mCursorColumnReader.getString(cursor, "description", "");
                int available = mCursorColumnReader.getInt(cursor, "available", 0);
                
                String data = mCursorColumnReader.getString(cursor, "data", "");
                String menus = mCursorColumnReader.getString(cursor, "menus", "");
                String url = mCursorColumnReader.getString(cursor, "error_url", "");

                ret = new PublicNumberInfo(
                    sendId
                    ,name,imgPath,imgLink
                    ,logoPath,logLink,company
                    ,desc,available
                    ,data,menus,url
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    /**
     * Upsert of one record for the current account; a null info is ignored.
     */
    public void save(PublicNumberInfo publicNumberInfo) {
        if (publicNumberInfo != null) {
            ContentValues contentValues = new ContentValues();
            // For account "+86123" and send id "abc" the key is "+86123_abc"; the same key is what
            // getByKey looks up.
            String key = getAccount()+ "_" +publicNumberInfo.getSendId();
            contentValues.put("send_id", publicNumberInfo.getSendId());
            contentValues.put("user_phone", getAccount());

            contentValues.put("name", publicNumberInfo.getName());

            contentValues.put("data", publicNumberInfo.getData());
            contentValues.put("menus", publicNumberInfo.getMenus());
            contentValues.put("error_url", publicNumberInfo.getErrorUrl());

            contentValues.put("icon_path", publicNumberInfo.getIconPath());
            contentValues.put("icon_link", publicNumberInfo.getIconLink());

            contentValues.put("logo_path", publicNumberInfo.getLogoPath());
            contentValues.put("logo_link", publicNumberInfo.getLogoLink());

            contentValues.put("company_name", publicNumberInfo.getCompanyName());
            contentValues.put("description", publicNumberInfo.getDescription());
            contentValues.put("available", publicNumberInfo.getAvailable());

            // info_key is set only on insert. An update keeps the stored key, which already equals
            // this one. If getByKey fails and returns null, this path inserts.
            if (getByKey(key) != null) {
                updateInfo(contentValues, "info_key=?", new String[]{key});
            } else {
                contentValues.put("info_key", key);
                insert(contentValues);
            }
        }
    }
    /**
     * Starts a new thread on each call and returns at once. Because the delete matches on send_id
     * only, rows with that send id are removed under every account. A null info does nothing.
     */
    public void deleteAsync(PublicNumberInfo publicNumberInfo) {
        if (publicNumberInfo != null) {
            new Thread(new InfoDeleteTask(this,publicNumberInfo)).start();
        }
    }

}
