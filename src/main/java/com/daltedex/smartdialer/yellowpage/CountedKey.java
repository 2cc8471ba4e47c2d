/*
 * Holds a string key with a type and a mutable count; equality and hashing use only the key, so
 * instances differing in type or count compare equal.
 */
package com.daltedex.smartdialer.yellowpage;

public class CountedKey {
    public final String key;
    public final int type;
    public int count;

    public CountedKey(String key, int type, int count) {
        this.key = key;
        this.type = type;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof CountedKey) {
            CountedKey another = (CountedKey) o;
            return key.equals(another.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
