/*
 * Holds a static mutable flag and two accessors returning fixed values, true and false, without
 * reading the field.
 */
package com.daltedex.smartdialer.listener;

public class FeatureFlags {
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return true;
    }

    public static boolean getDefault() {
        return false;
    }
}
