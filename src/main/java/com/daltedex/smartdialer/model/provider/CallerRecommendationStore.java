/*
 * Caches a service list per phone number in the caller_recommendations table, which lives in the
 * database opened by CallerIdDatabaseHelper rather than in a database of its own. save replaces
 * the rows for a number with one row holding the list's toString text. findByNumber reads the
 * first matching row back through ServiceList.parse. The query, insert and delete helpers fetch
 * the shared helper's database on each call, so this class keeps no state beyond its singleton.
 */
package com.daltedex.smartdialer.model.provider;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.yellowpage.ServiceItem;
import com.daltedex.smartdialer.yellowpage.ServiceList;

public class CallerRecommendationStore {
	private static volatile CallerRecommendationStore instance = null;

	public static CallerRecommendationStore getInstance() {
		if (instance == null) {
			synchronized (CallerRecommendationStore.class) {
				if (instance == null) { 
					instance = new CallerRecommendationStore(AppContext2.getContext());
				}
			}
		}
		return instance;
	}

	private CallerRecommendationStore(Context c) {

	}

	public Cursor query(String[] projection, String selection, String[] selectionArgs, String orderBy) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("caller_recommendations");

		SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getReadableDatabase();
		return qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
	}

	public long insert(ContentValues values) {
		SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getWritableDatabase();
		// insertOrThrow throws SQLException on failure instead of returning -1, so a failed save
		// surfaces to the caller.
		return db.insertOrThrow("caller_recommendations", null, values);
	}

	public int delete4(String where, String[] whereArgs) {
		SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getWritableDatabase();
		return db.delete("caller_recommendations", where, whereArgs);
	}

	@SuppressLint("InlinedApi")
	public ServiceList findByNumber(String number) {
		ServiceList servicelist = null;
		String[] projection = new String[]{"data"};
		// Type 3 marks data as a string column for CursorColumnReader, so getString will read it
		// rather than return the default.
		int[] projectionTypes = new int[]{3};

		CursorColumnReader reader = new CursorColumnReader(projection, projectionTypes);
		Cursor cursor = null;
		try {
			cursor = query(projection, "number=?", new String[]{number}, null);
			// Only the first matching row is used. With no match, or on any exception, null is
			// returned. On a hit, the result is whatever ServiceList.parse builds from the data
			// text.
			if (cursor != null && cursor.moveToFirst()) {
				servicelist = new ServiceList(new ServiceItem[0]);
				String strNumber = reader.getString(cursor, "number", "");
				String data = reader.getString(cursor, "data", "");
				String external1 = reader.getString(cursor, "external_data1", "");
				String external2 = reader.getString(cursor, "external_data2", "");
				servicelist = ServiceList.parse(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				cursor = null;
			}
		}
		return servicelist;
	}

	public void save(ServiceList serviceList, String number) {
		String whereClause = "number=?";
		// Existing rows for the number are deleted before the insert, so a successful save leaves
		// just the new row. A null list only clears the number. The two steps run outside any
		// transaction.
		if (delete4(whereClause, new String[]{number}) > 0) {
			DebugLog.logInfo("rowan", "delete old records for number:" + number);
		}
		if (serviceList != null) {
			// This text is what findByNumber later passes to ServiceList.parse.
			String data = serviceList.toString();
			ContentValues values = new ContentValues();
			values.put("number", number);
			values.put("data", data);
			values.put("external_data1", "");
			values.put("external_data2", "");
			insert(values);
		}
	}
}
