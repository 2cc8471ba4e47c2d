/*
 * Wraps two preference stores behind static accessors. Int and boolean values go to a private
 * SharedPreferences file that init opens once. String values go through WidgetPrefs to a separate
 * widget preference file, using AppContext2's context. init must run before any int or boolean get
 * or put, since prefs stays null until then.
 */
package com.daltedex.smartdialer.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.daltedex.smartdialer.model.AppContext2;
import com.nd.android.pandahome.widget.prefs.WidgetPrefs;

/**
 * A helper class to simplify the usage of settings stored in a xml config file.
 */

@SuppressLint("CommitPrefEdits")
public class AppPrefs  {
    private static SharedPreferences prefs = null;
    private static Context appContext = null;

    public AppPrefs() {

    }

	/**
	 * Only the first call, made while appContext is unset, takes effect; later calls are ignored
	 * even with a different context. A null context on that first call throws.
	 */
	public static void init(Context context) {
        if (appContext == null) {
            if (context == null) {
                throw new IllegalArgumentException();
            }

            appContext = context;
            prefs = appContext.getSharedPreferences("smartdialer_preference", Context.MODE_PRIVATE);
        }
    }
    
    public static boolean isInitialized() {
    	return (prefs != null  && appContext != null);
    }

    /**
     * Always uses apply, so the write is queued and the put methods return before it reaches disk.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static void commit(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        commit(editor);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        commit(editor);
    }

    /**
     * Strings never touch prefs, so they work without init and are kept apart from the int and
     * boolean values.
     */
    public static void putString(String key, String value) {
        // stored in the tabbar widget preference file
        WidgetPrefs.putString(AppContext2.getContext(), "tabbar_widget_preference", key, value);
    }

    public static String getString(String key, String defaultValue) {
        // read from the tabbar widget preference file
        return WidgetPrefs.getString(AppContext2.getContext(), "tabbar_widget_preference", key, defaultValue);
    }
}
