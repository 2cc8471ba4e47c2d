/*
 * National table variant whose single-row parse adds the update status column to the id, data and
 * version fields.
 */
package com.daltedex.smartdialer.yellowpage.data.database;

import android.database.Cursor;

import com.daltedex.smartdialer.yellowpage.data.datastruct.DBTableType;
import com.daltedex.smartdialer.yellowpage.data.datastruct.RawPhoneData;

public class NationalUpdateTable extends NationalTable {
    /**
     * Initialised after the NationalTable constructor has run, so settings is already available.
     */
    public String updateStatusColumn = settings.getUpdateStatusColumn();

    public NationalUpdateTable(String path) {
        super(path);
        tableType = DBTableType.NATIONAL_UPDATE_TABLE.toString();
    }

    @Override
    public RawPhoneData parseRow(Cursor cursor) {
        RawPhoneData data = new RawPhoneData();
        // Replaces the inherited NameTable parse; it reads the first row only and returns an empty
        // object for a null or empty cursor.
        if ((cursor != null) && (cursor.moveToFirst())) {
            data.setId(cursor.getLong(cursor.getColumnIndex(idColumn)));
            data.setData(cursor.getBlob(cursor.getColumnIndex(dataColumn)));
            data.setVersion(cursor.getInt(cursor.getColumnIndex(versionColumn)));
            data.setUpdateStatus(cursor.getInt(cursor.getColumnIndex(updateStatusColumn)));
        }
        return data;
    }
}
