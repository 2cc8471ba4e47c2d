package com.daltedex.smartdialer.model.provider;

/**
 * A query result row ordered by sortValue, then by sortName.
 */
public class ProviderEntry {
    public long sortValue;
    public String sortName;
}
