/*
 * Content provider whose only working operation is query, which dispatches on the selection
 * string. "qwerty_query" and "qwerty_query_without_sim" both build a ContactSearchCursor for the
 * first selection argument, differing only in the boolean flag they pass. A missing or empty
 * argument or an unknown selection yields null. Insert, update, delete and getType do nothing.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.smartdialer.utils.debug.DebugLog;

public class DialerProvider extends ContentProvider {


	public static final Uri contentUri = Uri.parse("content://com.daltedex.smartdialer.model.provider.DialerProvider1");

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		if (selectionArgs != null && selectionArgs.length >= 1) {
			String qwerty = selectionArgs[0];
			if (!TextUtils.isEmpty(qwerty) && !TextUtils.isEmpty(selection)) {
				if (selection.equals("qwerty_query")) {
					cursor = queryQwertyCursor(getContext(), qwerty, true);
				} else if (selection.equals("qwerty_query_without_sim")) {
					cursor = queryQwertyCursor(getContext(), qwerty, false);
				}
			}
		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	private Cursor queryQwertyCursor(final Context context, final String qwerty, boolean isValid) {
		DebugLog.logDebug(DialerProvider.class, "query qwerty = " + qwerty);
		ContactSearchCursor provider = new ContactSearchCursor(context, qwerty, isValid);

		// An aborted search cursor is closed and dropped here, so callers receive null just as
		// they do for an unrecognized selection.
		if (provider.isAborted()) {
			provider.close();
			provider = null;
		}

		return provider;
	}
}
