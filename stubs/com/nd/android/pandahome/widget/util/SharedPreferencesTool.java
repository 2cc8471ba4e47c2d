// Small working replacement for the 91 launcher widget kit (com.nd.android.pandahome.widget): widget settings live in the named shared preferences.
package com.nd.android.pandahome.widget.util;

import android.content.Context;

public class SharedPreferencesTool {
    public static String getString(Context context, String name, String key, String defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
