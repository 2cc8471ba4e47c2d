// Small working replacement for the 91 launcher widget kit (com.nd.android.pandahome.widget): widget settings live in the named shared preferences.
package com.nd.android.pandahome.widget.prefs;

import android.content.Context;

public class WidgetPrefs {
    public static void putString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
