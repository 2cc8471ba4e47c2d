/*
 * Writes and reads rows of the caller_tag table through the shared CallerIdDatabaseHelper. A
 * lazily created singleton exposes saveTag, which upserts one CallerTag. It also exposes query,
 * which returns a raw cursor over the table for the caller to read and close.
 */
package com.daltedex.smartdialer.yellowpage.callerid2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.CallerIdDatabaseHelper;

public class CallerTagDao {
	
	private static volatile CallerTagDao instance;
	
	/**
	 * Double-checked locking; the volatile field keeps the second thread from seeing a partly
	 * built instance.
	 */
	public static CallerTagDao getInstance() {
		if (instance == null) {
			synchronized (CallerTagDao.class) {
				if (instance == null) {
					instance = new CallerTagDao(AppContext2.getContext());
				}
			}
		}
		return instance;
	}
	
	private CallerTagDao(Context context) {
		
	}
	
	public void saveTag(CallerTag tag) {
		SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getReadableDatabase();
		db.beginTransaction();
		try {
			// VALUES with no column list binds tagId, tagText, tagCount and tagTime by position,
			// so the table's column order must match. An existing row that clashes on a unique key
			// is replaced rather than rejected.
			db.execSQL("INSERT OR REPLACE INTO caller_tag VALUES (?, ?, ?, ?)", 
					new Object[]{tag.tagId, tag.tagText, tag.tagCount, tag.tagTime});
			db.setTransactionSuccessful();
		} finally {
			// endTransaction in finally commits only if setTransactionSuccessful was reached; if
			// execSQL throws, the insert is rolled back.
			db.endTransaction();
		}
	}
	
	public Cursor query(String[] proj, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("caller_tag");
		SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getReadableDatabase();
		return qb.query(db, proj, selection, selectionArgs, null, null, sortOrder);
	}
}
