/*
 * Table type for name databases that maps the first row of a main-table query into a RawPhoneData
 * holding id, data blob and version.
 */
package com.daltedex.smartdialer.yellowpage.data.database;

import android.database.Cursor;

import com.daltedex.smartdialer.yellowpage.data.datastruct.DBTableType;
import com.daltedex.smartdialer.yellowpage.data.datastruct.RawPhoneData;

public class NameTable extends YellowPageTable {
    /**
     * Subclass constructors overwrite this after super returns, so it ends up as the most specific
     * DBTableType string.
     */
    public String tableType = new String();

    public NameTable(String path) {
        super(path);
        tableType = DBTableType.NAME_TABLE.toString();
    }

    @Override
    public RawPhoneData parseRow(Cursor cursor) {
        RawPhoneData data = new RawPhoneData();
        // Only the first row is read; a null or empty cursor yields an empty RawPhoneData, never
        // null.
        if ((cursor != null) && (cursor.moveToFirst())) {
            data.setId(cursor.getLong(cursor.getColumnIndex(idColumn)));
            data.setData(cursor.getBlob(cursor.getColumnIndex(dataColumn)));
            data.setVersion(cursor.getInt(cursor.getColumnIndex(versionColumn)));
        }
        return data;
    }
}
