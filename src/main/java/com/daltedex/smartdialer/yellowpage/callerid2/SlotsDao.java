/*
 * Stores and reloads "slot" rows per phone number in the caller_slots table of the shared
 * caller-id database. A lazily created singleton wraps raw query, insert and delete on that table.
 * getItems selects fourteen columns for one number and builds a SlotsItem per row. saveItems uses
 * getItems to detect existing rows, deletes them, then inserts one row per item. The only state
 * held is the instance.
 */
package com.daltedex.smartdialer.yellowpage.callerid2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.CursorColumnReader;
import com.daltedex.smartdialer.model.provider.CallerIdDatabaseHelper;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.yellowpage.SlotsItem;

public class SlotsDao {
	
	private static volatile SlotsDao instance;
	/**
	 * Double-checked locking; volatile makes the unsynchronized first read safe once the instance
	 * is published.
	 */
	public static SlotsDao getInstance() {
		if (instance == null) {
			synchronized (SlotsDao.class) {
				if (instance == null) {
					instance = new SlotsDao(AppContext2.getContext());
				}
			}
		}
		return instance;
	}
	
	private SlotsDao(Context context){
		
	}

	public Cursor query(String[] proj, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("caller_slots");
		SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getReadableDatabase();
		return qb.query(db, proj, selection, selectionArgs, null, null, sortOrder);
	}
	
	/**
	 * insertOrThrow throws SQLException on failure, so one bad item stops saveItems partway, after
	 * the old rows were already deleted.
	 */
	public long insert(ContentValues values) {
		return CallerIdDatabaseHelper.getInstance().getWritableDatabase().insertOrThrow(
				"caller_slots", null, values);
	}
	
	public int delete(String whereClause, String[] whereArgs) {
		return CallerIdDatabaseHelper.getInstance().getWritableDatabase().delete(
				"caller_slots", whereClause, whereArgs);
	}

	@SuppressLint("InlinedApi")
	public SlotsItem[] getItems(String number){
		SlotsItem[] items = null;
		String[] cols = new String[] { "type", "title",
				"sub_title", "phone", "loc_latitude",
				"loc_longitude", "content", "icon",
				"internal_link", "external_link",
				"package", "promote", "source_title", "edurl" };

		// Types are matched to cols by position; the two FIELD_TYPE_FLOAT entries line up with
		// loc_latitude and loc_longitude.
		CursorColumnReader reader = new CursorColumnReader(cols, new int[] {Cursor.FIELD_TYPE_STRING,
				Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING,
				Cursor.FIELD_TYPE_FLOAT, Cursor.FIELD_TYPE_FLOAT, Cursor.FIELD_TYPE_STRING,
				Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING,
				Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING});
		Cursor cursor = null;
		try {
			cursor = query(cols, "number=?", new String[]{number}, null);
			if (cursor != null && cursor.moveToFirst()) {
				// The array length is getCount, and i places one SlotsItem per cursor row.
				items = new SlotsItem[cursor.getCount()];
				int i = 0;
				do {
					// Constructor arguments follow SlotsItem's order, not the cols order: latitude
					// and longitude come after "package". Each coordinate defaults to -1 when it
					// cannot be read.
					items[i++] = new SlotsItem(reader.getString(cursor, "type", ""),
							reader.getString(cursor, "title", ""),
							reader.getString(cursor, "sub_title", ""),
							reader.getString(cursor, "phone", ""),
							reader.getString(cursor, "content", ""),
							reader.getString(cursor, "icon", ""),
							reader.getString(cursor, "internal_link", ""),
							reader.getString(cursor, "external_link", ""),
							reader.getString(cursor, "package", ""),
							reader.getDouble(cursor, "loc_latitude", -1),
							reader.getDouble(cursor, "loc_longitude",-1),
							reader.getString(cursor, "promote", ""),
							reader.getString(cursor, "source_title", ""),
							reader.getString(cursor, "edurl", ""));
				} while (cursor.moveToNext());
			} else {
				// An empty result gives null, which saveItems uses to skip the delete.
				items = null;
			}
		} catch (Exception e) {
			// The exception is only printed, and the method returns whatever items holds at that
			// point.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return items;
	}
	
	public void saveItems(SlotsItem[] items, String number){
		// getItems serves only as an existence check, so the delete runs only when rows are
		// already stored for the number.
		if(getItems(number)!=null){
			delete("number=?", new String[]{number});
			DebugLog.logInfo("jdoe","delete old records for number: " + number);
		}
		// Null items still lets the delete above run, so passing null clears the number's slots.
		if (items != null) {
			for (SlotsItem item : items) {
				ContentValues cv = new ContentValues();
				cv.put("type", item.getString("type"));
				cv.put("title", item.getString("title"));
				// Item keys such as "subTitle", "internalLink" and "externalLink" differ from the
				// underscore-separated column names they are written into.
				cv.put("sub_title", item.getString("subTitle"));
				cv.put("content", item.getString("content"));
				cv.put("icon", item.getString("icon"));
				cv.put("package", item.getString("package"));
				cv.put("internal_link", item.getString("internalLink"));
				cv.put("external_link", item.getString("externalLink"));
				cv.put("phone", item.getString("phone"));
				// The item keys "latitude" and "longitude" are stored in the loc_latitude and
				// loc_longitude columns.
				cv.put("loc_latitude", item.getDouble("latitude"));
				cv.put("loc_longitude", item.getDouble("longitude"));
				// Rows are tagged with the number argument, which is the key getItems filters on.
				cv.put("number", number);
				cv.put("promote", item.getString("promote"));
				cv.put("source_title", item.getString("sourceTitle"));
				cv.put("edurl", item.getString("edurl"));
				insert(cv);
			}
		}
	}
}
