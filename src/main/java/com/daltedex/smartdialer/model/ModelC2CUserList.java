/*
 * Keeps a local table of phone numbers marked as C2C or not C2C, each row holding the number, a
 * timestamp and a type string. The save methods write rows and then notify the contact snapshot
 * listener. The read methods query either by national number or by type. getNonC2CUsers joins the
 * table with the contact snapshot to list contact numbers that are not marked as C2C users.
 */
package com.daltedex.smartdialer.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.daltedex.smartdialer.model.provider.C2cListDatabase;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;

public class ModelC2CUserList
extends BaseAppModel {
    private final int state;

    public ModelC2CUserList(AppContext2 appContext2) {
        super(appContext2);
        this.state = 0;
    }

    /**
     * Numbers are compared by exact string equality, so a snapshot number is removed only when the
     * table holds the very same string.
     */
    public synchronized ArrayList<String> getNonC2CUsers() {
        HashSet<String> c2cUsers = this.getC2CUsers();
        HashSet<String> numbers = ContactSnapshot.getInstance().getNormalizedNumbers();
        numbers.removeAll(c2cUsers);
        return new ArrayList<String>(numbers);
    }

    /**
     * The number is matched as given, as saveC2CUsers stores it, and in national form, as
     * saveC2CUser stores it.
     */
    public void removeC2CUser(String number) {
        String[] selectionArgs = new String[]{number, new PhoneNumber(number).getNational()};
        C2cListDatabase.getInstance().delete3("formalized_number=? OR formalized_number=?", selectionArgs, "c2c_list_table");
    }

    /**
     * The number is stored in national form. SQL errors are logged and swallowed, and the listener
     * is notified even when the write failed.
     */
    public void saveC2CUser(String number, long timestamp, boolean isC2CUser) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("formalized_number", new PhoneNumber(number).getNational());
        contentValues.put("timestamp", timestamp);
        String type = isC2CUser ? "com.daltedex.smartdialer.voip.is_c2c_user_type" : "com.daltedex.smartdialer.voip.is_not_c2c_user_type";
        contentValues.put("c2c_type", type);
        try {
            C2cListDatabase.getInstance().replace2(contentValues, "c2c_list_table");
        }
        catch (SQLException e) {
            DebugLog.logException(e);
        }
        AppContext2.getInstance().getContactSnapshotListener().onContactSnapshotChanged();
    }

    /**
     * numbers and isC2CUsers are parallel arrays read by the same index, so isC2CUsers must be at
     * least as long as numbers. Numbers are stored exactly as given, not nationalised, and every
     * row shares one timestamp. An empty array still calls replaceAll and notifies the listener.
     */
    public void saveC2CUsers(String[] numbers, boolean[] isC2CUsers, long timestamp) {
        String value;
        ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
        for (int i = 0; i < numbers.length; ++i) {
            value = numbers[i];
            ContentValues contentValues = new ContentValues();
            contentValues.put("formalized_number", value);
            contentValues.put("timestamp", timestamp);
            // The value variable is reused here to hold the type string for row i.
            value = isC2CUsers[i] ? "com.daltedex.smartdialer.voip.is_c2c_user_type" : "com.daltedex.smartdialer.voip.is_not_c2c_user_type";
            contentValues.put("c2c_type", value);
            valuesList.add(contentValues);
        }
        try {
            C2cListDatabase.getInstance().replaceAll(valuesList, "c2c_list_table");
        }
        catch (SQLException e) {
            DebugLog.logException(e);
        }
        AppContext2.getInstance().getContactSnapshotListener().onContactSnapshotChanged();
    }

    // 1: C2C user, 0: not a C2C user, -1: unknown or failed
    public int getC2CUserType(String number) {
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"formalized_number", "c2c_type"};
            // The lookup uses the national form, so a row saved by saveC2CUsers in another form is
            // not found and yields -1. Only the first matching row is read.
            String[] selectionArgs = new String[]{new PhoneNumber(number).getNational()};
            cursor = C2cListDatabase.getInstance().query(columns, "formalized_number=?", selectionArgs, null, "c2c_list_table");
            if (cursor != null && cursor.moveToFirst()) {
                String formalizedNumber = cursor.getString(0);
                String type = cursor.getString(1);
                // A null number or any type string other than the two markers falls through to -1.
                if (formalizedNumber != null) {
                    if ("com.daltedex.smartdialer.voip.is_c2c_user_type".equals(type)) {
                        return 1;
                    }
                    if ("com.daltedex.smartdialer.voip.is_not_c2c_user_type".equals(type)) {
                        return 0;
                    }
                }
            }
            return -1;
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            return -1;
        }
        finally {
            // The close has its own catch, so a failing close cannot replace the value already
            // being returned.
            if (cursor != null) {
                try {
                    cursor.close();
                }
                catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Collects every number whose type is the C2C marker and skips null numbers. If the query
     * fails partway, the set holds the rows read so far, possibly none.
     */
    public HashSet<String> getC2CUsers() {
        Cursor cursor = null;
        HashSet<String> c2cUsers = new HashSet<String>();
        try {
            String[] columns = new String[]{"formalized_number"};
            String[] selectionArgs = new String[]{"com.daltedex.smartdialer.voip.is_c2c_user_type"};
            cursor = C2cListDatabase.getInstance().query(columns, "c2c_type=?", selectionArgs, null, "c2c_list_table");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String number = cursor.getString(0);
                    if (number != null) {
                        c2cUsers.add(number);
                    }
                } while (cursor.moveToNext());
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                try {
                    cursor.close();
                }
                catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return c2cUsers;
    }

    public enum C2CUserType {
        IS_C2C_USER,
        NOT_C2C_USER,
        ANY_C2C_USER
    }

}
