/*
 * Stores and reloads the advertisement rows kept for each phone number in the
 * caller_advertisements table of the shared caller-id database. A lazily created singleton offers
 * raw query, insert and delete on that table. getItems and saveItems are built on top of those
 * three. getItems selects ten string columns for one number and turns each row into an
 * AdvertisementsItem. saveItems calls getItems only to learn whether rows exist, deletes them if
 * so, then inserts one row per new item. Each call fetches its database from the
 * CallerIdDatabaseHelper singleton, and the only state held here is the instance.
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
import com.daltedex.smartdialer.yellowpage.AdvertisementsItem;

public class AdvertisementsDao {
	private static volatile AdvertisementsDao instance;
	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
	 * built instance, and the second check inside the lock stops two threads from both
	 * constructing one.
	 */
	public static AdvertisementsDao getInstance() {
		if (instance == null) {
			synchronized (AdvertisementsDao.class) {
				if (instance == null) {
					instance = new AdvertisementsDao(AppContext2.getContext());
				}
			}
		}
		return instance;
	}

	/**
	 * The context is accepted but not kept, since every method reaches the database through
	 * CallerIdDatabaseHelper instead.
	 */
	private AdvertisementsDao(Context context){

	}

	/**
	 * Passes null for groupBy and having, so callers can only project, filter and sort; the
	 * returned cursor must be closed by the caller.
	 */
	public Cursor query(String[] proj, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("caller_advertisements");
		SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getReadableDatabase();
		return qb.query(db, proj, selection, selectionArgs, null, null, sortOrder);
	}

	/**
	 * insertOrThrow raises SQLException on a failed insert instead of returning -1, so a failure
	 * inside saveItems stops the loop and propagates.
	 */
	public long insert(ContentValues values) {
		return CallerIdDatabaseHelper.getInstance().getWritableDatabase().insertOrThrow(
				"caller_advertisements", null, values);
	}

	public int delete(String whereClause, String[] whereArgs) {
		return CallerIdDatabaseHelper.getInstance().getWritableDatabase().delete(
				"caller_advertisements", whereClause, whereArgs);
	}

	@SuppressLint("InlinedApi")
	public AdvertisementsItem[] getItems(String number){
		AdvertisementsItem[] items = null;
		String[] cols = new String[] {"type",
				"scenario", "title",
				"sub_title", "phone",
				"banner_image", "full_link",
				"internal_link", "external_link",
				"source"};

		// The type array is read position by position against cols, so both arrays must keep the
		// same order and length when a column is added.
		CursorColumnReader reader = new CursorColumnReader(cols, new int[] {Cursor.FIELD_TYPE_STRING,
				Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING,
				Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING,
				Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING});
		Cursor cursor = null;
		try {
			// The number is bound as a selection argument rather than concatenated into the where
			// clause.
			cursor = query(cols, "number=?", new String[]{number}, null);
			if (cursor != null && cursor.moveToFirst()) {
				// The array is sized from getCount and filled by index i as the cursor advances,
				// so its length equals the number of matching rows.
				items = new AdvertisementsItem[cursor.getCount()];
				int i = 0;
				do {
					items[i++] = new AdvertisementsItem(reader.getString(cursor, "type", ""),
							reader.getString(cursor, "scenario", ""),
							reader.getString(cursor, "title", ""),
							reader.getString(cursor, "sub_title", ""),
							reader.getString(cursor, "phone", ""),
							reader.getString(cursor, "banner_image", ""),
							reader.getString(cursor, "full_link", ""),
							reader.getString(cursor, "internal_link", ""),
							reader.getString(cursor, "external_link", ""),
							reader.getString(cursor, "source", "")
							);
				} while (cursor.moveToNext());
			} else {
				// No matching rows yields null, not an empty array; saveItems relies on this null
				// to skip the delete.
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

	public void saveItems(AdvertisementsItem[] items, String number){
		// The delete runs only when at least one row exists for the number; getItems serves purely
		// as an existence check here.
		if(getItems(number)!=null){
			delete("number=?", new String[]{number});
			DebugLog.logInfo("jdoe","delete old records for number: " + number);
		}
		// With null items, the old rows are still deleted, so passing null clears the number's
		// advertisements.
		if (items != null) {
			for (AdvertisementsItem item : items) {
				ContentValues cv = new ContentValues();
				cv.put("type", item.getString("type"));
				cv.put("scenario", item.getString("scenario"));
				cv.put("title", item.getString("title"));
				// Item keys are camelCase here ("subTitle", "internalLink", "externalLink") while
				// the column names use underscores.
				cv.put("sub_title", item.getString("subTitle"));
				cv.put("phone", item.getString("phone"));
				cv.put("banner_image", item.getString("banner_image"));
				cv.put("full_link", item.getString("full_link"));
				cv.put("internal_link", item.getString("internalLink"));
				cv.put("external_link", item.getString("externalLink"));
				// The number is not read from the item; each inserted row is tagged with the
				// number argument so that getItems can find it again.
				cv.put("number", number);
				cv.put("source", item.getString("source"));
				insert(cv);
			}
		}
	}
}
