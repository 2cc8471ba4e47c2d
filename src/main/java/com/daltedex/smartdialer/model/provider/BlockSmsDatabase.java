/*
 * Keeps a record of blocked SMS messages in the block_sms_history table of sms.db, reached through
 * one lazily created shared instance. Each query or write goes through the private open helper.
 * The helper creates the table on a fresh install, adds columns on upgrade and rebuilds the table
 * on downgrade. The static backup and restore methods copy the whole database file, and
 * restoreFrom closes the shared helper first so that the next access reopens the copied file.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.FileUtil;

import java.io.File;
import java.util.List;

public class BlockSmsDatabase {
	/**
	 * Volatile is needed for the double-checked locking in getInstance, so that other threads
	 * never see a half-built instance.
	 */
	private static volatile BlockSmsDatabase instance = null;

	private BlockSmsOpenHelper dbHelper;

	public static BlockSmsDatabase getInstance() {
		if (instance == null) {
			synchronized (BlockSmsDatabase.class) {
				if (instance == null) {
					instance = new BlockSmsDatabase();
				}
			}
		}
		return instance;
	}

	private BlockSmsDatabase() {
		dbHelper = new BlockSmsOpenHelper(getAppContext());
	}

	private Context getAppContext() {
		return AppContext2.getContext();
	}

	private class BlockSmsOpenHelper extends SQLiteOpenHelper {
		public BlockSmsOpenHelper(Context context) {
			// Version 3 matches the schema in onCreate. A file stored with a lower version goes
			// through onUpgrade, and a file with a higher version goes through onDowngrade.
			super(context, "sms.db", null, 3);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE block_sms_history (_id INTEGER PRIMARY KEY,thread_id INTEGER,address TEXT,normalized TEXT,person INTEGER,date INTEGER,block_date INTEGER,body TEXT,block_type INTEGER,read INTEGER,service_center TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version-1 file lacks normalized, and both steps run for it. Going from 1 to 3 adds
			// normalized and then service_center, while going from 2 to 3 adds only
			// service_center.
			if (oldVersion == 1) {
				db.execSQL("ALTER TABLE block_sms_history ADD COLUMN normalized TEXT");
			}

			if (oldVersion < 3) {
				// Any SQLException from this ALTER is swallowed, so the upgrade still finishes
				// when the column is already present.
				try {
				db.execSQL("ALTER TABLE block_sms_history ADD COLUMN service_center TEXT");
				} catch (SQLException e) {
				}
			}
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops the table with every stored row and recreates it empty with the current
			// schema.
			db.execSQL("DROP TABLE IF EXISTS " + "block_sms_history");
			onCreate(db);
		}
	}

	public Cursor query(String[] projection, String selection, String[] selectionArgs, String orderBy) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("block_sms_history");

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		return qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
	}

	public long insert3(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert("block_sms_history", null, values);
		// db.insert returns -1 on failure, so any non-positive row id is turned into an
		// SQLiteException instead of being returned.
		if (rowId > 0) {
			return rowId;
		}

		throw new SQLiteException("Failed to insert row into BlockSMSProvider");
	}

	public int delete2(String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete("block_sms_history", where, whereArgs);
	}

	public int update3(ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.update("block_sms_history", values, where, whereArgs);
	}

	public void insertAll(List<ContentValues> contentValues) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// All inserts commit together in one transaction. A row that db.insert rejects returns -1
		// without throwing, so that row is skipped and the rest are still committed.
		db.beginTransaction();
		try {
			for(ContentValues v : contentValues) {
				db.insert("block_sms_history", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void backupTo(File bakpath) {
		Context context = AppContext2.getContext();
		// Copies the database file as it is, without closing the shared helper, unlike
		// restoreFrom.
		FileUtil.copyFile(context.getDatabasePath("sms.db"), bakpath);
	}

	public static void restoreFrom(File dbPath) {
		BlockSmsDatabase current = instance;
		if (current != null) {
			// Closing releases the open connection. SQLiteOpenHelper reopens on the next
			// getReadableDatabase or getWritableDatabase call, so the existing singleton keeps
			// working against the restored file.
			current.dbHelper.close();
		}
		Context context = AppContext2.getContext();
		FileUtil.copyFile(dbPath, context.getDatabasePath("sms.db"));
	}

}
