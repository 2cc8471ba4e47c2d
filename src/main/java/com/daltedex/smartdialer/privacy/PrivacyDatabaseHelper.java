/*
 * Creates and migrates the SQLite database named privacy. It holds a call log table, a private
 * contact table and a data table whose generic data1 to data15 columns are keyed by
 * private_contact_id. The helper is built on a PrivacyDatabaseContext that wraps the caller's
 * context, not on that context directly. A fresh install builds all three tables at version 2 in
 * onCreate, while an existing version-1 database gets its missing column through onUpgrade.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltedex.smartdialer.utils.debug.DebugLog;

public class PrivacyDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade the next time an older database is
	 * opened.
	 */
	private static final int DATABASE_VERSION = 2;

	private static final String DATABASE_NAME = "privacy";

	public PrivacyDatabaseHelper(Context context) {
		super(new PrivacyDatabaseContext(context), DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createCallLogTable(db);
		createPrivateContactTable(db);
		createDataTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onCreate already includes normalized_number, so only databases created before version 2
		// need the column; rows already present get NULL in it.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE " + "calllog" + " ADD COLUMN " + "normalized_number" +
					" TEXT");
		}
	}

	/**
	 * An empty body lets a newer-version database open without SQLiteOpenHelper's default
	 * downgrade exception, leaving the schema unchanged.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void createCallLogTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append("calllog").append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("number").append(" TEXT,");
		sb.append("normalized_number").append(" TEXT,");
		sb.append("duration").append(" LONG,");
		sb.append("type").append(" INTEGER,");
		sb.append("date").append(" LONG,");
		sb.append("numbertype").append(" INTEGER,");
		sb.append("new").append(" INTEGER DEFAULT 0,");
		sb.append("voip_category").append(" INTEGER,");
		sb.append("dual_sim_card").append(" TEXT,");
		// Two rows with the same date break this constraint, so every insert needs a distinct
		// timestamp.
		sb.append("UNIQUE(").append("date").append("));");
		db.execSQL(sb.toString());
		DebugLog.logInfo("hercule", "createCallLogTable");
	}

	private void createPrivateContactTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append("private_contact")
				.append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("name").append(" TEXT,");
		sb.append("toast_name").append(" TEXT ");
		sb.append(");");
		db.execSQL(sb.toString());
	}

	private void createDataTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append("data").append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		// Plain INTEGER with no REFERENCES clause, so SQLite does not enforce the link to
		// private_contact._id.
		sb.append("private_contact_id").append(" INTEGER,");
		sb.append("mime_type").append(" TEXT,");
		sb.append("data1").append(" TEXT,");
		sb.append("data2").append(" TEXT,");
		sb.append("data3").append(" TEXT,");
		sb.append("data4").append(" TEXT,");
		sb.append("data5").append(" TEXT,");
		sb.append("data6").append(" TEXT,");
		sb.append("data7").append(" TEXT,");
		sb.append("data8").append(" TEXT,");
		sb.append("data9").append(" TEXT,");
		sb.append("data10").append(" TEXT,");
		sb.append("data11").append(" TEXT,");
		sb.append("data12").append(" TEXT,");
		sb.append("data13").append(" TEXT,");
		sb.append("data14").append(" TEXT,");
		sb.append("data15").append(" TEXT ");
		sb.append(");");
		db.execSQL(sb.toString());
	}
}
