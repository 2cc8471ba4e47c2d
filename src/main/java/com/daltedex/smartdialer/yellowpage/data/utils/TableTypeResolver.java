package com.daltedex.smartdialer.yellowpage.data.utils;

import com.daltedex.smartdialer.yellowpage.data.datastruct.DBTableType;

/**
 * Tells the kind of an offline database from its file name: "1000.db" is the national database,
 * any other code a city database, and "_up.db" marks an update file of either.
 */
public class TableTypeResolver {
    private static final String NATIONAL_CODE = "1000";

    /**
     * Null for a path that is not a ".db" file.
     */
    public static DBTableType resolve(String path) {
        if (path == null || !path.endsWith(".db")) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 3);
        boolean update = name.endsWith("_up");
        String code = update ? name.substring(0, name.length() - 3) : name;
        if (code.equals(NATIONAL_CODE)) {
            return update ? DBTableType.NATIONAL_UPDATE_TABLE : DBTableType.NATIONAL_TABLE;
        }
        return update ? DBTableType.NAME_UPDATE_TABLE : DBTableType.NAME_TABLE;
    }
}
