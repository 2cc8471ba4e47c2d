// Small working replacement for the 91 launcher widget kit (com.nd.android.pandahome.widget): widget settings live in the named shared preferences.
package com.nd.android.pandahome.widget.prefs;

import android.content.Context;

public class PreferenceHelper {
    /** Opens each named preferences file, so that it exists for the launcher to read. */
    public static void registerPreferences(Context context, String[] names) {
        for (String name : names) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    public static void setBoolean(Context context, String name, String key, boolean value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
