package com.daltedex.smartdialer.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.daltedex.smartdialer.model.AppContext2;

/**
 * A helper class to simplify the usage of settings stored in a xml config file.
 * 
 * Usage: ControlPrefs.setBoolean(key, value) or ControlPrefs.setString(key, value)
 */

@SuppressLint("CommitPrefEdits")
public class ControlPrefs {
    public static String keyPrefix = "control_";
    
    // The store PrefUtil reads, so the values set here are seen there.
    private static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext2.getContext());
    private static Context appContext = null;

    public ControlPrefs() {
    
    }

    /**
     * apply() writes to disk asynchronously on GINGERBREAD and later. Older platforms fall back to
     * the synchronous commit().
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static void commit(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * The new value is visible to reads as soon as commit() returns, even if the disk write is
     * still pending.
     */
    public static void setBoolean(String key, boolean b) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, b);
        commit(editor);
    }

    public static void setString(String key, String s) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, s);
        commit(editor);
    }
}
