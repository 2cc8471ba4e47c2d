/*
 * Stores and reloads promotion rows per phone number in the caller_promotion table. A lazily
 * created singleton wraps query, insert and delete on that table. getItems maps rows for one
 * number to PromotionItem objects, reading "count" and "last_count" as integers. saveItems and
 * replaceItems both drop the number's old rows and insert the new items. replaceItems also carries
 * the stored last_count forward while each new item's count matches it.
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
import com.daltedex.smartdialer.yellowpage.PromotionItem;

public class PromotionDao {
	private static volatile PromotionDao instance;
	public static PromotionDao getInstance() {
		if (instance == null) {
			synchronized (SlotsDao.class) {
				if (instance == null) {
					instance = new PromotionDao(AppContext2.getContext());
				}
			}
		}
		return instance;
	}
	private PromotionDao(Context context){

	}

	public Cursor query(String[] proj, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("caller_promotion");
		SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getReadableDatabase();
		return qb.query(db, proj, selection, selectionArgs, null, null, sortOrder);
	}

	/**
	 * insertOrThrow raises SQLException instead of returning -1, which aborts the insert loop of
	 * either save method.
	 */
	public long insert(ContentValues values) {
		return CallerIdDatabaseHelper.getInstance().getWritableDatabase().insertOrThrow(
				"caller_promotion", null, values);
	}

	public int delete(String whereClause, String[] whereArgs) {
		return CallerIdDatabaseHelper.getInstance().getWritableDatabase().delete(
				"caller_promotion", whereClause, whereArgs);
	}

	@SuppressLint("InlinedApi")
	public PromotionItem[] getItems(String number){
		PromotionItem[] items = null;
		String[] cols = new String[] {"short", "long",
				"count", "last_count",
				"color", "image",
				"internal_link", "external_link" };

		// Positions 3 and 4 are FIELD_TYPE_INTEGER to match the "count" and "last_count" columns
		// that are read with getInt below.
		CursorColumnReader reader = new CursorColumnReader(cols, new int[] {Cursor.FIELD_TYPE_STRING,
				Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_INTEGER, Cursor.FIELD_TYPE_INTEGER,
				Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING,
				Cursor.FIELD_TYPE_STRING });
		Cursor cursor = null;
		try {
			cursor = query(cols, "number=?", new String[]{number}, null);
			if (cursor != null && cursor.moveToFirst()) {
				// The array length equals the matching row count, and i fills it one entry per
				// cursor row.
				items = new PromotionItem[cursor.getCount()];
				int i = 0;
				do {
					items[i++] = new PromotionItem(reader.getString(cursor, "short", ""),
							reader.getString(cursor, "long", ""),
							reader.getInt(cursor, "count", 0),
							reader.getInt(cursor, "last_count", 0),
							reader.getString(cursor, "color", ""),
							reader.getString(cursor, "image", ""),
							reader.getString(cursor, "internal_link", ""),
							reader.getString(cursor, "external_link", ""));
				} while (cursor.moveToNext());
			} else {
				// No rows gives null rather than an empty array, which both save methods test to
				// decide whether to delete.
				items = null;
			}
		} catch (Exception e) {
			// The exception is only printed, and whatever items holds at that point is returned.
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

	public void saveItems(PromotionItem[] items, String number){
		// Unlike replaceItems, a null items array leaves the stored rows untouched.
		if(items!=null){
			if(getItems(number)!=null)
				delete("number=?", new String[]{number});
			for (PromotionItem item : items) {
				ContentValues cv = new ContentValues();
				cv.put("short", item.getString("short"));
				cv.put("long", item.getString("long"));
				cv.put("count", item.getInt("count"));
				cv.put("last_count", item.getInt("last_count"));
				cv.put("color", item.getString("color"));
				cv.put("image", item.getString("image"));
				cv.put("number", number);
				cv.put("internal_link", item.getString("internalLink"));
				cv.put("external_link", item.getString("externalLink"));
				insert(cv);
			}
		}
	}

	/**
	 * Rebuilds the number's rows while keeping a running last_count. The starting value is the
	 * first stored row's last_count, or 0 if none exist. Each new item keeps it only while its
	 * count equals it, and once it drops to 0 it stays 0. Example: stored last_count 5, new counts
	 * 5, 7, 5 give last_count 5, 0, 0.
	 */
	public void replaceItems(PromotionItem[] items, String number){
		int lastEndCount = 0;

		if(getItems(number) != null) {
			// getItems runs a second query here, and only the first returned row's mLastCount is
			// used.
			lastEndCount = getItems(number)[0].mLastCount;
			delete("number=?", new String[]{number});
		}
		// The old rows have already been deleted, so null items leaves the number with no
		// promotion rows.
		if (items != null) {
			for (PromotionItem item : items) {
				if(item.getInt("count") != lastEndCount) {
					lastEndCount = 0;
				}
				ContentValues cv = new ContentValues();
				cv.put("short", item.getString("short"));
				cv.put("long", item.getString("long"));
				cv.put("count", item.getInt("count"));
				cv.put("last_count", lastEndCount);
				cv.put("color", item.getString("color"));
				cv.put("image", item.getString("image"));
				cv.put("number", number);
				cv.put("internal_link", item.getString("internalLink"));
				cv.put("external_link", item.getString("externalLink"));
				insert(cv);
			}
		}
	}
}
