/*
 * Holds a static instance slot and a shared, mutable string map that starts empty.
 */
package com.daltedex.smartdialer.websearch;

import java.util.HashMap;
import java.util.Map;

public class WebSearchState {

    public static WebSearchState instance = null;

    public static final Map<String, String> sharedParams = new HashMap<String, String>() {
        {
        }
    };
}
