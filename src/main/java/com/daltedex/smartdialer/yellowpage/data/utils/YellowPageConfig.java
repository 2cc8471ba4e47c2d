package com.daltedex.smartdialer.yellowpage.data.utils;

/**
 * Table and column names of the offline yellow-page databases. Every database has a main table
 * of numbers (id = FileIdParser id, data blob, version, and update status in update files) and a
 * key/value table that holds its VersionRowkey rows; the national database also has a rule table
 * of number patterns (name) and their PhoneInfo codes (code, 1 fraud, 2 crank, 3 VoIP).
 */
public class YellowPageConfig {

    private static class InstanceHolder {
        static final YellowPageConfig instance = new YellowPageConfig();
    }

    public static YellowPageConfig getInstance() {
        return InstanceHolder.instance;
    }

    private YellowPageConfig() {
    }

    public String getMainTableName() {
        return "phone";
    }

    public String getIdColumn() {
        return "_id";
    }

    public String getDataColumn() {
        return "data";
    }

    public String getVersionColumn() {
        return "version";
    }

    public String getUpdateStatusColumn() {
        return "update_status";
    }

    public String getTableName() {
        return "info";
    }

    public String getKeyColumn() {
        return "key";
    }

    public String getValueColumn() {
        return "value";
    }

    public String getTimestampColumn() {
        return "timestamp";
    }

    public String getExtraColumn() {
        return "extra";
    }

    public String getNationalTableName() {
        return "national";
    }

    public String getCountryColumn() {
        return "country";
    }

    public String getNameColumn() {
        return "name";
    }

    public String getCodeColumn() {
        return "code";
    }
}
