/*
 * Stores SIM contacts in a local SQLite database behind a lazily created, process-wide singleton.
 * Every read and write goes through the inner SQLiteOpenHelper. It creates sim_contact_table, with
 * id, name, number and SIM card index, on first open, and it migrates or rebuilds the table when
 * the schema version changes. Single inserts throw when SQLite reports failure, while batch
 * inserts and deletes each run inside one transaction.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Pair;

import com.daltedex.smartdialer.model.AppContext2;

import java.util.List;

public class SimContactManager {

  private SimContactDbHelper dbHelper;
  /**
   * volatile makes the double-checked locking in getInstance publish a fully built instance to
   * other threads.
   */
  private static volatile SimContactManager instance;

  public static SimContactManager getInstance() {
    if (instance == null) {
      synchronized (SimContactManager.class) {
        if (instance == null) {
          instance = new SimContactManager();
        }
      }
    }
    return instance;
  }

  private SimContactManager() {
    // The helper takes the application context from AppContext2; SQLiteOpenHelper opens the file
    // only on the first getReadableDatabase or getWritableDatabase call.
    dbHelper = new SimContactDbHelper(getContext());
  }

  private Context getContext() {
    return AppContext2.getAppContext();
  }

  /**
   * 插入 sim contact
   */
  public long insertSimContact(ContentValues values) {
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    // SQLite's insert returns -1 on failure, so only a positive row id counts as success and
    // anything else throws SQLException.
    long rowId = database.insert("sim_contact_table", null, values);

    if (rowId > 0) {
      return rowId;
    }

    throw new SQLException("Failed to insert row into sim contact");
  }

  public Cursor querySimContacts(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    qb.setTables("sim_contact_table");
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    return qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);
  }

  /**
   * The rows commit together only after the loop finishes; an exception part-way through rolls
   * back the whole batch.
   */
  public void insertSimContacts(List<ContentValues> contentValuesList) {
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    database.beginTransaction();
    try {
      for (ContentValues contentValues : contentValuesList) {
        database.insert("sim_contact_table", null, contentValues);
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  public void deleteSimContacts(List<Pair<String, String[]>> informationList) {
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    database.beginTransaction();
    try {
      // Each pair holds a WHERE clause (first) and its bound arguments (second), applied as one
      // delete.
      for (Pair<String, String[]> information : informationList) {
        database.delete("sim_contact_table", information.first, information.second
        );
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  private class SimContactDbHelper extends SQLiteOpenHelper {

    public SimContactDbHelper(Context context) {
      // Schema version 2 is compared against the stored version to choose onCreate, onUpgrade or
      // onDowngrade.
      super(context, "sim_contact.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder
              .append("CREATE TABLE ")
              .append("sim_contact_table")
              .append(" (")
              .append("_id")
              .append(" INTEGER PRIMARY KEY,")
              .append("sim_contact_name")
              .append(" TEXT,")
              .append("sim_contact_number")
              .append(" TEXT,")
              .append("sim_card_index")
              .append(" INTEGER")
              .append(");");

      db.execSQL(stringBuilder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Upgrading from version 1 adds one to every stored sim_card_index, for example 0 becomes 1.
      if (oldVersion < 2) {
        db.execSQL(String.format("UPDATE %s SET %s = %s + 1", "sim_contact_table", "sim_card_index", "sim_card_index"));
      }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // A downgrade drops the table with all its rows, then recreates it empty.
      db.execSQL("DROP TABLE IF EXISTS " + "sim_contact_table");
      onCreate(db);
    }
  }
}
