/*
 * Base wrapper around one read-only SQLite file. The constructor loads table and column names from
 * YellowPageConfig, open attaches the database, and every query goes through rawQuery. findById
 * hands row mapping to parseRow, and loadMap is a hook; both return empty results here and are
 * overridden by subclasses. open must succeed before any lookup returns data, because until then
 * rawQuery returns null.
 */
package com.daltedex.smartdialer.yellowpage.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.daltedex.smartdialer.yellowpage.data.datastruct.RawPhoneData;
import com.daltedex.smartdialer.yellowpage.data.utils.YellowPageConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class YellowPageTable {
    public YellowPageConfig settings;
    public String mainTableName;
    public String idColumn;
    public String dataColumn;
    public String versionColumn;
    public String tableName;
    public String keyColumn;
    public String valueColumn;

    public String timestampColumn;
    public String extraColumn;

    public SQLiteDatabase database;
    public String path;
    public String name;
    public static String LOCALE = "zh_CN";

    public YellowPageTable(String path) {
        // settings must be set before initColumns reads from it, and path must be set before
        // deriveName splits it.
        settings = YellowPageConfig.getInstance();
        initColumns();
        this.path = path;
        this.name = deriveName();
    }

    private void initColumns() {
        mainTableName = settings.getMainTableName();
        idColumn = settings.getIdColumn();
        dataColumn = settings.getDataColumn();
        versionColumn = settings.getVersionColumn();
        tableName = settings.getTableName();
        keyColumn = settings.getKeyColumn();
        valueColumn = settings.getValueColumn();
        timestampColumn = settings.getTimestampColumn();
        extraColumn = settings.getExtraColumn();
        database = null;
    }

    public String getName() {
        return name;
    }

    public boolean open() {
        boolean opened = true;
        try {
            // Opened read-only; on failure database stays null and every later query returns null
            // or an empty result.
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            database = null;
            opened = false;
        }
        return opened;
    }

    public boolean hasRows() {
        // Checks the key/value table named by tableName, not the main table; the result is true
        // when that table has at least one row.
        String sql = String.format(Locale.CHINA, "SELECT * FROM %s", tableName);
        Cursor cursor = rawQuery(sql);
        boolean result = ((cursor != null) && (cursor.moveToFirst()));
        if (cursor != null)
            cursor.close();
        return result;
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * Always returns true, and leaves database non-null but closed, so isOpen then reports false
     * while reopen can still run.
     */
    public boolean close() {
        if ((database != null) && (database.isOpen())) {
            database.close();
        }
        return true;
    }

    public boolean reopen() {
        if (database != null) {
            database.close();
        }

        return open();
    }

    public RawPhoneData findById(long id) {
        // Uses mainTableName for every subclass. The cursor is closed right after parseRow, so
        // parseRow must copy the values out rather than keep the cursor.
        Cursor cursor = rawQuery(String.format(Locale.CHINA, "SELECT * FROM %s WHERE %s = '%s'", mainTableName, idColumn, id));
        RawPhoneData data = parseRow(cursor);
        if (cursor != null)
            cursor.close();
        return data;
    }

    public RawPhoneData parseRow(Cursor cursor) {
        return new RawPhoneData();
    }

    public String findValue(String key) {
        String value = null;
        // Quote characters are doubled so the key stays inside the SQL string literal.
        String escapedKey = (key == null) ? null : key.replace("'", "''");
        // Returns the value column of the first matching row, or null when nothing matches or no
        // database is open.
        Cursor cursor = rawQuery(String.format(Locale.CHINA, "SELECT * FROM %s WHERE %s = '%s'", tableName, keyColumn, escapedKey));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex(valueColumn));
            }
            cursor.close();
        }
        return value;
    }

    public Map<String, String> loadMap() {
        // Default empty map; NationalTable overrides this with the national name-to-code lookup.
        return new HashMap<String, String>();
    }

    // Retries the query once after reopening the database if the cursor comes back closed.
    public Cursor rawQuery(String sql) {
        Cursor cursor = null;
        if (database != null) {
            // Two attempts: if the first cursor comes back closed, the table reopens and queries
            // again; the loop exits early on the first open cursor.
            int tries = 2;
            while (tries > 0) {
                cursor = database.rawQuery(sql, null);
                if (!cursor.isClosed()) {
                    break;
                } else {
                    this.reopen();
                }
                --tries;
            }
        }
        return cursor;
    }

    private String deriveName() {
        String[] delims = path.split("/");
        // Example: "/sdcard/yp/names.db" gives "names". Every ".db" in the last segment is
        // removed, and a path made only of slashes splits to an empty array, which yields null.
        return (delims.length > 0) ? delims[delims.length - 1].replace(".db", "") : null;
    }
}
