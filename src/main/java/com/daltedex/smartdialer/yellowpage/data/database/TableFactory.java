/*
 * Builds the table object that matches a database file path, using TableTypeResolver to pick one
 * of four concrete types.
 */
package com.daltedex.smartdialer.yellowpage.data.database;

import com.daltedex.smartdialer.yellowpage.data.datastruct.DBTableType;
import com.daltedex.smartdialer.yellowpage.data.utils.TableTypeResolver;

public class TableFactory {
    public static YellowPageTable create(String path) {
        YellowPageTable table = null;
        // An unresolved path, or a type not listed below, leaves table null, so callers must check
        // the result.
        DBTableType tableType = TableTypeResolver.resolve(path);
        if (tableType != null) {
            if (tableType.equals(DBTableType.NAME_TABLE)) {
                // All four classes extend NameTable, so any non-null result can be used through
                // the NameTable and YellowPageTable methods.
                table = new NameTable(path);
            }
            else if (tableType.equals(DBTableType.NAME_UPDATE_TABLE)) {
                table = new NameUpdateTable(path);
            }
            else if (tableType.equals(DBTableType.NATIONAL_TABLE)) {
                table = new NationalTable(path);
            }
            else if (tableType.equals(DBTableType.NATIONAL_UPDATE_TABLE)) {
                table = new NationalUpdateTable(path);
            }
        }
        return table;
    }
}
