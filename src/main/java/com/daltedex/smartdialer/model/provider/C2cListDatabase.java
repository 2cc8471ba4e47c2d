/*
 * Stores two tables in c2c_list.db behind a lazily created shared instance. One table is keyed by
 * formalized number and holds a timestamp and a type, and the other records an invite time per
 * number. Every data method takes the table name as contentType and hands it straight to SQLite,
 * so callers choose c2c_list_table or c2c_invite_table on each call. Any schema version change, up
 * or down, drops both tables and recreates them empty. Static backup and restore copy the database
 * file, and restore closes the shared helper so that the next access reopens it.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.FileUtil;

import java.io.File;
import java.util.List;

public class C2cListDatabase {
	private static volatile C2cListDatabase instance = null;

	private C2cOpenHelper dbHelper;

	public static C2cListDatabase getInstance() {
		if (instance == null) {
			synchronized (C2cListDatabase.class) {
				if (instance == null) {
					instance = new C2cListDatabase();
				}
			}
		}
		return instance;
	}

	private C2cListDatabase() {
		dbHelper = new C2cOpenHelper(getAppContext());
	}

	private Context getAppContext() {
		return AppContext2.getContext();
	}

	private static class C2cOpenHelper extends SQLiteOpenHelper {

		public C2cOpenHelper(Context context) {
			// Version 9. An existing file with any other version is wiped by onUpgrade or
			// onDowngrade and starts empty.
			super(context, "c2c_list.db", null, 9);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE c2c_list_table (formalized_number TEXT PRIMARY KEY,timestamp LONG,c2c_type TEXT);");
			db.execSQL("CREATE TABLE c2c_invite_table (formalized_number TEXT PRIMARY KEY,invite_time INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + "c2c_list_table");
			db.execSQL("DROP TABLE IF EXISTS " + "c2c_invite_table");
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + "c2c_list_table");
			db.execSQL("DROP TABLE IF EXISTS " + "c2c_invite_table");
			onCreate(db);
		}
	}

	public int delete3(String where, String[] whereArgs, String contentType) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// contentType is the table name. A null where deletes every row in that table, and the
		// number of removed rows is returned.
		return db.delete(contentType, where, whereArgs);
	}

	public long replace2(ContentValues values, String contentType) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// replace first removes any row with the same formalized_number primary key and then
		// inserts. It returns -1 on failure, which this method turns into an SQLException.
		long rowId = db.replace(contentType, null, values);
		if (rowId > 0) {
			return rowId;
		}

		throw new SQLException("Failed to replace row into C2CUserListProvider");
	}

	public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder, String contentType) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(contentType);

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	public void replaceAll(List<ContentValues> contentValues, String contentType) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// One transaction covers the whole list. A failed replace returns -1 without throwing, so
		// that row is skipped while the others commit.
		db.beginTransaction();
		try {
			for(ContentValues c : contentValues) {
				db.replace(contentType, null, c);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void backupTo(Context context, File bakpath) {
		FileUtil.copyFile(context.getDatabasePath("c2c_list.db"), bakpath);
	}

	public static void restoreFrom(Context context, File dbPath) {
		C2cListDatabase current = instance;
		if (current != null) {
			// Releasing the connection first lets the helper reopen the copied file on next use.
			current.dbHelper.close();
		}
		FileUtil.copyFile(dbPath, context.getDatabasePath("c2c_list.db"));
	}

}
