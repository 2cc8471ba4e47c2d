/*
 * Provides a static check whose result is true on every call.
 */
package com.daltedex.smartdialer.common;

public class AlwaysTrue {
    public static boolean alwaysTrue() {
        return true;
    }
}
