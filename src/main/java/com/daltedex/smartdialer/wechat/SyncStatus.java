/*
 * Mutable holder for one record's sync bookkeeping: dirty flag, row id, key, and modification,
 * sync and expiry times.
 */
package com.daltedex.smartdialer.wechat;

public class SyncStatus {
    public boolean dirty;

    public long lastModified;

    public long rowId;

    public long lastSyncTime;

    public String key;

    public long expireTime;
}
