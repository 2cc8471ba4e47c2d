/*
 * Routes every preference read, write, delete and lookup to one of two stores depending on whether
 * the key is listed in EssentialKeys.essentialKeys. Listed keys go to PrefEssentialUtil and all
 * others go to PrefUtil, with the same default and value passed through. The first routed call for
 * a listed key loads PrefEssentialUtil and so runs its migration block first. A key keeps values
 * only in the store its current listing points to, so a value written to the other store is not
 * seen here.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.pref.EssentialKeys;

public class PrefRuntimeUtil {

	public static int getKeyInt(String key, int defaultValue)
	{
		if (EssentialKeys.essentialKeys.contains(key))
			return PrefEssentialUtil.getKeyInt(key, defaultValue);
		else
			return PrefUtil.getKeyInt(key, defaultValue);
	}

	/**
	 * The resource default is resolved first and then routed like any other int read.
	 */
	public static int getKeyIntRes(String key, int id)
	{
		return getKeyInt(key, AppContext2.getContext().getResources().getInteger(id));
	}

	public static boolean getKeyBoolean(String key, boolean defaultValue)
	{
		if (EssentialKeys.essentialKeys.contains(key))
			return PrefEssentialUtil.getKeyBoolean(key, defaultValue);
		else
			return PrefUtil.getKeyBoolean(key, defaultValue);
	}

	/**
	 * Resolves the boolean resource as the default, then routes the read by key.
	 */
	public static boolean getKeyBooleanRes(String key, int id)
	{
		return getKeyBoolean(key, AppContext2.getContext().getResources().getBoolean(id));
	}

	public static String getKeyString(String key, String defaultValue)
	{
		if (EssentialKeys.essentialKeys.contains(key))
			return PrefEssentialUtil.getKeyString(key, defaultValue);
		else
			return PrefUtil.getKeyString(key, defaultValue);
	}

	/**
	 * Resolves the string resource as the default, then routes the read by key.
	 */
	public static String getKeyStringRes(String key, int id)
	{
		return getKeyString(key, AppContext2.getContext().getResources().getString(id));
	}

	public static long getKeyLong(String key, long defaultValue)
	{
		if (EssentialKeys.essentialKeys.contains(key))
			return PrefEssentialUtil.getKeyLong(key, defaultValue);
		else
			return PrefUtil.getKeyLong(key, defaultValue);
	}

	public static float getKeyFloat(String key, float defaultValue)
	{
		if (EssentialKeys.essentialKeys.contains(key))
			return PrefEssentialUtil.getKeyFloat(key, defaultValue);
		else
			return PrefUtil.getKeyFloat(key, defaultValue);
	}

	/**
	 * Each setter overload routes on the key alone, so a listed key is always written to the
	 * essential store whatever the value type.
	 */
	public static void setKey(String key, int value)
	{
		if (EssentialKeys.essentialKeys.contains(key))
			PrefEssentialUtil.setKey(key, value);
		else
			PrefUtil.setKey(key, value);
	}

	public static void setKey(String key, boolean value)
	{
		if (EssentialKeys.essentialKeys.contains(key))
			PrefEssentialUtil.setKey(key, value);
		else
			PrefUtil.setKey(key, value);
	}

	public static void setKey(String key, String value)
	{
		if (EssentialKeys.essentialKeys.contains(key))
			PrefEssentialUtil.setKey(key, value);
		else
			PrefUtil.setKey(key, value);
	}

	public static void setKey(String key, long value)
	{
		if (EssentialKeys.essentialKeys.contains(key))
			PrefEssentialUtil.setKey(key, value);
		else
			PrefUtil.setKey(key, value);
	}

	/**
	 * Deletes only from the store the key is routed to; a copy in the other store stays.
	 */
	public static void deleteKey(String key)
	{
		if (EssentialKeys.essentialKeys.contains(key))
			PrefEssentialUtil.deleteKey(key);
		else
			PrefUtil.deleteKey(key);
	}

	/**
	 * Reports presence only in the routed store, so a key listed as essential but still held only
	 * in PrefUtil reads as absent.
	 */
	public static boolean containsKey(String key)
	{
		if (EssentialKeys.essentialKeys.contains(key))
			return PrefEssentialUtil.containsKey(key);
		else
			return PrefUtil.containsKey(key);
	}
}
