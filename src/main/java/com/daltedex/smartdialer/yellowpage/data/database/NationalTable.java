/*
 * Name table that also loads a national lookup table into a map from name to numeric code text.
 * The table and column names come from YellowPageConfig at construction, and parseRow is inherited
 * from NameTable.
 */
package com.daltedex.smartdialer.yellowpage.data.database;

import android.database.Cursor;

import com.daltedex.smartdialer.yellowpage.data.datastruct.DBTableType;

import java.util.HashMap;
import java.util.Map;

public class NationalTable extends NameTable {
    public String nationalTableName;
    public String countryColumn;
    public String nameColumn;
    public String codeColumn;

    public NationalTable(String path) {
        super(path);
        nationalTableName = settings.getNationalTableName();
        countryColumn = settings.getCountryColumn();
        nameColumn = settings.getNameColumn();
        codeColumn = settings.getCodeColumn();
        tableType = DBTableType.NATIONAL_TABLE.toString();
    }

    @Override
    public Map<String, String> loadMap() {
        Map<String, String> map = new HashMap<String, String>();
        // Reads every row of the national table; if no database is open, rawQuery returns null and
        // the map comes back empty.
        String sql = String.format("SELECT * FROM %s", nationalTableName);
        Cursor cursor = rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A repeated name overwrites the earlier entry, so the last row wins; a code of 86
                // is stored as the string "86".
                map.put(cursor.getString(cursor.getColumnIndex(nameColumn)),
                        String.valueOf(cursor.getInt(cursor.getColumnIndex(codeColumn))));
            }
            cursor.close();
        }
        return map;
    }
}
