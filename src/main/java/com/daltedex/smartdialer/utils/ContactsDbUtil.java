/*
 * Records whether the contacts provider accepts queries on three columns: the primary sort key,
 * the alternative sort key and the alternative display name. Each answer is stored as a boolean
 * preference. The static initializer restores an initialized flag from preferences. While that
 * flag is false, the first hasSortKeyColumn or hasDisplayAltNameColumn call runs the probes and
 * sets both the flag and its preference, so later calls, and later process starts, read the stored
 * answers.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.common.R;

public class ContactsDbUtil {
	
	 private static boolean initialized = false;
	
	static {
		initFromPrefs();
	}
	
	/**
	 * Restores the {@link #initialized} flag from the {@code SharedPreferences},
	 * falling back to the resource default.
	 */
	private static final void initFromPrefs() {
		initialized = PrefUtil.getKeyBooleanRes("is_database_util_inited", R.bool.databaseutil_init_default);

	}
	
	
	private static synchronized void checkContactColumns() {
		final Context context = AppContext2.getContext();
		PrefUtil.setKey("has_contact_column_sortkey", hasContactColumn(context, "has_contact_column_sortkey"));
		PrefUtil.setKey("has_contact_column_sortaltkey", hasContactColumn(context, "has_contact_column_sortaltkey"));
		PrefUtil.setKey("has_contact_column_displayaltnamekey", hasContactColumn(context, "has_contact_column_displayaltnamekey"));
		initialized = true;
		// The flag is saved only after all three column results have been written.
		PrefUtil.setKey("is_database_util_inited", true);
		
	}
	
	// Each key is probed with a query on the column that the key stands for.
	private static boolean hasContactColumn(Context context, String prefsKey) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI,
					new String[] { "has_contact_column_sortaltkey".equals(prefsKey) ? ContactsContract.Contacts.SORT_KEY_ALTERNATIVE
							: "has_contact_column_displayaltnamekey".equals(prefsKey) ? ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE
							: ContactsContract.Contacts.SORT_KEY_PRIMARY }
					, null, null,
					ContactsContract.Contacts._ID + " LIMIT 1"
					);
			// Any query that returns counts as the column existing, even with a null cursor; only
			// a RuntimeException gives false. The " LIMIT 1" appended to the sort order keeps the
			// probe to one row.
			return true;
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public static final boolean hasSortKeyColumn() {
		if(!initialized) {
			checkContactColumns();
		}
		// Until a probe has stored this key, the resource default is returned.
		return PrefUtil.getKeyBooleanRes("has_contact_column_sortkey", R.bool.has_contactcolumn_sortkey_default);
	}
	
	public static final boolean hasDisplayAltNameColumn() {
		if(!initialized) {
			checkContactColumns();
		}
		return PrefUtil.getKeyBooleanRes("has_contact_column_displayaltnamekey", R.bool.has_contactcolumn_displayaltnamekey_default);
	}
}
