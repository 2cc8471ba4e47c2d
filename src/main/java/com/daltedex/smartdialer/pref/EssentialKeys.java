/*
 * Exposes one shared, mutable set of keys that its initializer leaves empty.
 */
package com.daltedex.smartdialer.pref;

import java.util.HashSet;

public class EssentialKeys {
    public static final HashSet<String> essentialKeys = new HashSet<String>() {
        {

        }
    };
}
