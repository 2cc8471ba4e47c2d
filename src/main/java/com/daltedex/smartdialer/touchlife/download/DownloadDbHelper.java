package com.daltedex.smartdialer.touchlife.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of download progress: for each downloaded URL (downpath) and thread, the bytes
 * that thread has written (downlength).
 */
class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String NAME = "gamedownload.db";
    private static final int VERSION = 1;

    DownloadDbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS gamefiledownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS gamefiledownlog");
        onCreate(db);
    }
}
