/*
 * Reads and writes key/value settings through PreferenceEssentialProvider, where each row holds a
 * key and its value as text. Every getter queries the value column for one key and parses the
 * first row, falling back to the caller's default when there is no row or no cursor. Every setter
 * turns its value into a string and then updates the existing row or inserts a new one. The static
 * block runs on first use of the class, before any getter or setter returns. It copies selected
 * keys out of the ordinary preferences (PrefUtil) and then records CURRENT_VERSION so the copy
 * does not run again.
 */
package com.daltedex.smartdialer.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.PreferenceEssentialProvider;

/**
 * Settings kept in the essential preference provider instead of the ordinary preferences.
 */
@SuppressLint("CommitPrefEdits")
public class PrefEssentialUtil {

	/**
	 * Migration level that the static block brings the store up to; raising it lets a new step run
	 * once for stores stamped with a lower number.
	 */
	public static final int CURRENT_VERSION = 2;

	/**
	 * Each step is gated on the stamped level, so a store at 0 runs both copies, one at 1 runs
	 * only the second, and one at 2 skips the block entirely.
	 */
	static
	{
		int version = getKeyInt("essential_version", 0);

		if (version < CURRENT_VERSION)
		{
			String currentApkVersion = PrefUtil.getKeyString("apk_version", "");
			// Only installs whose old preferences already hold an apk version copy anything; on a
			// first install this is empty and the step is skipped.
			if (!TextUtils.isEmpty(currentApkVersion) && version < 1) // move key from old pref to essential.
			{
				setKey("seattle_tp_cookie", PrefUtil.getKeyString("seattle_tp_cookie", ""));
				setKey("seattle_tp_secret", PrefUtil.getKeyString("seattle_tp_secret", ""));
				setKey("seattle_voip_cookie", PrefUtil.getKeyString("seattle_voip_cookie", ""));

				setKey("eden_tp_cookie", PrefUtil.getKeyString("eden_tp_cookie", ""));

				setKey("seattle_tp_ticket", PrefUtil.getKeyString("seattle_tp_ticket", ""));

				setKey("apk_version", currentApkVersion);
				setKey("apk_last_version", PrefUtil.getKeyInt("apk_last_version", 0));

				setKey("enable_privacy", PrefUtil.getKeyBoolean("enable_privacy", false));
				setKey("need_show_landing_page", PrefUtil.getKeyBoolean("need_show_landing_page", true));

				setKey("user_identifier", PrefUtil.getKeyString("user_identifier", ""));

				setKey("touchpal_phonenumber_account", PrefUtil.getKeyString("touchpal_phonenumber_account", ""));
			}

			// Reads the version back from the essential store rather than PrefUtil, so a store
			// migrated earlier to level 1 still qualifies for the level 2 step.
			currentApkVersion = getKeyString("apk_version", "");
			if (!TextUtils.isEmpty(currentApkVersion) && version < 2)
			{
				setKey("voip_c2c_mode_on", PrefUtil.getKeyBoolean("voip_c2c_mode_on", false));
			}

			// Stamped even when neither copy ran, so an empty store is not re-examined on later
			// launches.
			setKey("essential_version", CURRENT_VERSION);
		}
	}

	/**
	 * A missing key or a null cursor returns defaultValue unchanged; a stored text that isn't a
	 * whole number makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getKeyInt(String key, int defaultValue)
	{
		String selection = "key=?";
		String[] selectArgs = {key};
		String columns[] = {"value"};

		// Selects only the value column of rows whose key matches exactly; the key is bound as an
		// argument rather than spliced into the selection.
		Cursor cursor = AppContext2.getContext().getContentResolver().query(PreferenceEssentialProvider.contentUri, columns, selection, selectArgs, null);

		if (cursor != null)
		{
			// If several rows match, only the first one is read.
			if (cursor.moveToFirst())
			{
				defaultValue = Integer.parseInt(cursor.getString(0));
			}

			try
			{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}

	/**
	 * The default is looked up from the integer resource id before querying, so the id must
	 * resolve even when the key is stored.
	 */
	public static int getKeyIntRes(String key, int id)
	{
		return getKeyInt(key, AppContext2.getContext().getResources().getInteger(id));
	}

	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case, so any other stored
	 * text, such as "1", reads as false rather than the default.
	 */
	public static boolean getKeyBoolean(String key, boolean defaultValue)
	{
		String selection = "key=?";
		String[] selectArgs = {key};
		String columns[] = {"value"};

		Cursor cursor = AppContext2.getContext().getContentResolver().query(PreferenceEssentialProvider.contentUri, columns, selection, selectArgs, null);

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				defaultValue = Boolean.parseBoolean(cursor.getString(0));
			}

			try
			{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}

	public static boolean getKeyBooleanRes(String key, int id)
	{
		return getKeyBoolean(key, AppContext2.getContext().getResources().getBoolean(id));
	}

	/**
	 * Returns the stored text as is, including an empty string, and only falls back to
	 * defaultValue when no row matches.
	 */
	public static String getKeyString(String key, String defaultValue)
	{
		String selection = "key=?";
		String[] selectArgs = {key};
		String columns[] = {"value"};

		Cursor cursor = AppContext2.getContext().getContentResolver().query(PreferenceEssentialProvider.contentUri, columns, selection, selectArgs, null);

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				defaultValue = cursor.getString(0);
			}

			try
			{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}

	/**
	 * Uses the string resource with this id as the default.
	 */
	public static String getKeyStringRes(String key, int id)
	{
		return getKeyString(key, AppContext2.getContext().getResources().getString(id));
	}

	/**
	 * The stored text must parse with Long.parseLong, for example "1700000000000"; an int written
	 * by setKey also reads back here, since "5" parses as 5L.
	 */
	public static long getKeyLong(String key, long defaultValue)
	{
		String selection = "key=?";
		String[] selectArgs = {key};
		String columns[] = {"value"};

		Cursor cursor = AppContext2.getContext().getContentResolver().query(PreferenceEssentialProvider.contentUri, columns, selection, selectArgs, null);

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				defaultValue = Long.parseLong(cursor.getString(0));
			}

			try
			{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}

	/**
	 * The stored text is parsed with Float.parseFloat, so "1.5" reads as 1.5f.
	 */
	public static float getKeyFloat(String key, float defaultValue)
	{
		String selection = "key=?";
		String[] selectArgs = {key};
		String columns[] = {"value"};

		Cursor cursor = AppContext2.getContext().getContentResolver().query(PreferenceEssentialProvider.contentUri, columns, selection, selectArgs, null);

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				defaultValue = Float.parseFloat(cursor.getString(0));
			}

			try
			{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}


	/**
	 * Stores the decimal text of the number, so 5 becomes "5" and reads back through getKeyInt or
	 * getKeyLong.
	 */
	public static void setKey(String key, int value)
	{
		setKey(key, String.valueOf(value));
	}

	/**
	 * Stores "true" or "false", which getKeyBoolean parses back.
	 */
	public static void setKey(String key, boolean value)
	{
		setKey(key, String.valueOf(value));
	}

	public static void setKey(String key, long value)
	{
		setKey(key, String.valueOf(value));
	}

	/**
	 * All typed setters end here, so the cookie check and the update-or-insert choice apply to
	 * every write.
	 */
	public static void setKey(String key, String value)
	{
		// a tp cookie without an auth token is not stored
		if ("seattle_tp_cookie".equals(key) && !value.contains("auth_token"))
			return;

		// Checks for an existing row first so that one key keeps one row; this costs a query and
		// then a second call to the provider.
		if (containsKey(key))
		{
			String selection = "key=?";
			String[] selectArgs = {key};
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("value", value);
			AppContext2.getContext().getContentResolver().update(PreferenceEssentialProvider.contentUri, values, selection, selectArgs);
		}
		else
		{
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("value", value);
			AppContext2.getContext().getContentResolver().insert(PreferenceEssentialProvider.contentUri, values);
		}

	}

	/**
	 * Removes every row whose key matches; a key that isn't stored is left as is.
	 */
	public static void deleteKey(String key)
	{
		String selection = "key=?";
		String[] selectArgs = {key};
		AppContext2.getContext().getContentResolver().delete(PreferenceEssentialProvider.contentUri, selection, selectArgs);
	}

	/**
	 * True when at least one row matches the key; a null cursor counts as absent.
	 */
	public static boolean containsKey(String key)
	{
		String selection = "key=?";
		String[] selectArgs = {key};

		// Passes a null projection because only the row count matters here.
		Cursor cursor = AppContext2.getContext().getContentResolver().query(PreferenceEssentialProvider.contentUri, null, selection, selectArgs, null);

		boolean result = !(cursor == null || cursor.getCount() <= 0);

		if (cursor != null)
		{
			try
			{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}
}
