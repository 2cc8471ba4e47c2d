package com.daltedex.smartdialer.utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.daltedex.smartdialer.model.AppContext2;

/**
 * Settings kept in the application's ordinary (default) shared preferences, the same store the
 * settings pages use. PrefEssentialUtil holds the keys that must survive in its provider, and
 * PrefRuntimeUtil picks between the two.
 */
@SuppressLint("CommitPrefEdits")
public class PrefUtil {

	/**
	 * Prefix of keys that the server control config sets, as ControlPrefs.keyPrefix.
	 */
	public static final String ControlPrefix = "control_";

	private static SharedPreferences prefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(AppContext2.getContext());
	}

	private static void commit(SharedPreferences.Editor editor)
	{
		editor.apply();
	}

	public static int getKeyInt(String key, int defaultValue)
	{
		return prefs().getInt(key, defaultValue);
	}

	public static int getKeyIntRes(String key, int id)
	{
		return getKeyInt(key, AppContext2.getContext().getResources().getInteger(id));
	}

	public static boolean getKeyBoolean(String key, boolean defaultValue)
	{
		return prefs().getBoolean(key, defaultValue);
	}

	public static boolean getKeyBooleanRes(String key, int id)
	{
		return getKeyBoolean(key, AppContext2.getContext().getResources().getBoolean(id));
	}

	public static String getKeyString(String key, String defaultValue)
	{
		return prefs().getString(key, defaultValue);
	}

	public static String getKeyStringRes(String key, int id)
	{
		return getKeyString(key, AppContext2.getContext().getResources().getString(id));
	}

	public static long getKeyLong(String key, long defaultValue)
	{
		return prefs().getLong(key, defaultValue);
	}

	public static float getKeyFloat(String key, float defaultValue)
	{
		return prefs().getFloat(key, defaultValue);
	}

	/**
	 * The user's choice for ads on normal calls: 0 follows the server config, 1 always shows
	 * them, 2 never does.
	 */
	public static int getNormalPhoneAdValue()
	{
		return getKeyInt("normal_phone_ad", 0);
	}

	public static void setKey(String key, int value)
	{
		commit(prefs().edit().putInt(key, value));
	}

	public static void setKey(String key, boolean value)
	{
		commit(prefs().edit().putBoolean(key, value));
	}

	public static void setKey(String key, long value)
	{
		commit(prefs().edit().putLong(key, value));
	}

	public static void setKey(String key, float value)
	{
		commit(prefs().edit().putFloat(key, value));
	}

	public static void setKey(String key, String value)
	{
		commit(prefs().edit().putString(key, value));
	}

	public static void setKeyBoolean(String key, boolean value)
	{
		setKey(key, value);
	}

	public static void setKeyString(String key, String value)
	{
		setKey(key, value);
	}

	public static void deleteKey(String key)
	{
		commit(prefs().edit().remove(key));
	}

	public static boolean containsKey(String key)
	{
		return prefs().contains(key);
	}

	public static void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		prefs().registerOnSharedPreferenceChangeListener(listener);
	}

	public static void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		prefs().unregisterOnSharedPreferenceChangeListener(listener);
	}
}
