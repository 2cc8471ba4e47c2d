/*
 * Thin singleton wrapper over the caller_id table in the CallerIdDatabaseHelper database, exposing
 * query, insert, delete and update with caller-supplied where clauses. Reads go through
 * SQLiteQueryBuilder on the readable database, and writes go straight to the writable database. No
 * state is held apart from the lazily created instance.
 */
package com.daltedex.smartdialer.yellowpage.callerid2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.smartdialer.model.provider.CallerIdDatabaseHelper;

public class CallerIdDao {
	
	private static volatile CallerIdDao instance;
	
	/**
	 * Double-checked locking on the class object, with the volatile field making the published
	 * instance visible to threads that skip the lock.
	 */
	public static CallerIdDao getInstance() {
		if (instance == null) {
			synchronized (CallerIdDao.class) {
				if (instance == null) {
					instance = new CallerIdDao();
				}
			}
		}
		return instance;
	}
	
	private CallerIdDao() {}

	public Cursor query(String[] proj, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("caller_id");
		SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getReadableDatabase();
		return qb.query(db, proj, selection, selectionArgs, null, null, sortOrder);
	}
	
	/**
	 * insertOrThrow throws SQLException on a failed insert rather than returning -1.
	 */
	public long insert(ContentValues values) {
		return CallerIdDatabaseHelper.getInstance().getWritableDatabase().insertOrThrow(
				"caller_id", null, values);
	}
	
	public int delete(String whereClause, String[] whereArgs) {
		return CallerIdDatabaseHelper.getInstance().getWritableDatabase().delete(
				"caller_id", whereClause, whereArgs);
	}
	
	/**
	 * The affected-row count returned by SQLiteDatabase.update is dropped, so callers cannot tell
	 * whether any row matched.
	 */
	public void update(ContentValues values, String whereClause, String[] whereArgs) {
		CallerIdDatabaseHelper.getInstance().getWritableDatabase().update("caller_id", values, whereClause, whereArgs);
	}
	
}
