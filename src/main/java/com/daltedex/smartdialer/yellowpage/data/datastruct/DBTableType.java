package com.daltedex.smartdialer.yellowpage.data.datastruct;

/**
 * Kinds of offline database file: the national and the per-city (name) databases, each with its
 * update file.
 */
public enum DBTableType {
    NATIONAL_TABLE,
    NATIONAL_UPDATE_TABLE,
    NAME_TABLE,
    NAME_UPDATE_TABLE
}
