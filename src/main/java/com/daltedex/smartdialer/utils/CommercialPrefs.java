/*
 * Stores long values in a private SharedPreferences file that a static initializer opens once. The
 * application context must therefore be available when this class first loads. Every write goes
 * through applyEditor, whose apply() updates memory at once and writes to disk in the background.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.smartdialer.TPApplication;

public class CommercialPrefs {
    private static SharedPreferences prefs = null;
    
    static {
        prefs = TPApplication.getAppContext().getSharedPreferences("smartdialer_commercial_preference", Context.MODE_PRIVATE);
    }
    
    private static void applyEditor(SharedPreferences.Editor editor)
    {
        editor.apply();
    }
    
    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }
    
    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        applyEditor(editor);
    }
    
    public static void removeKey(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        applyEditor(editor);
    }
}
