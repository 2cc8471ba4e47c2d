package com.daltedex.smartdialer.yellowpage.data.datastruct;

/**
 * Keys of the version rows in a database's key/value table.
 */
public enum VersionRowkey {
    MAIN_VERSION,
    TARGET_VERSION,
    UPDATE_VERSION
}
