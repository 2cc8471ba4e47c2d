/*
 * Keeps per-thread download progress in the filedownlog table, with one row per download path and
 * thread id that holds the downloaded length. saveThreadInfos inserts the rows.
 * updateDownloadLengths only changes rows that already exist, and deleteDownloadLog removes every
 * row for a path. Each method is synchronized on the instance, gets its own database handle from
 * the helper, and turns any failure into a RuntimeException.
 */
package com.daltedex.smartdialer.websearch.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载数据库
 */
public class DownloadLogDao {

	private DownloadDbHelper dbHelper;

	public DownloadLogDao(Context context) {
		this.dbHelper = new DownloadDbHelper(context);
	}

	@SuppressLint("UseSparseArrays")
	public synchronized Map<Integer, Integer> getDownloadedLengths(String path) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Map<Integer, Integer> handleThreadLog = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(
							"select threadid, downlength from filedownlog where downpath=?",
							new String[] { path });
			handleThreadLog = new HashMap<Integer, Integer>();
			while (cursor.moveToNext()) {
				handleThreadLog.put(cursor.getInt(0), cursor.getInt(1));
			}
		} catch (Exception e) {
			throw new RuntimeException("getData failed!");
		} finally {
			// Errors while closing are swallowed, so they cannot replace the result or the
			// exception already thrown.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (RuntimeException e) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (RuntimeException e) {
				}
			}
		}

		return handleThreadLog;
	}

	public synchronized void saveThreadInfos(String path,
			Map<Integer, Integer> map) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// All inserts share one transaction, so a failure part way through leaves none of the
			// rows written.
			db.beginTransaction();
			try {
				for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
					db.execSQL(
									"insert into filedownlog(downpath, threadid, downlength) values(?,?,?)",
									new Object[] { path, entry.getKey(),
											entry.getValue() });
				}
				// Without this mark, endTransaction rolls the whole batch back.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		} catch (Exception e) {
			throw new RuntimeException("FileService.java, save failed! "
					+ e.toString());
		}
	}

	/**
	 * Writes each entry's length to the row matching path and thread id. An entry whose thread id
	 * has no row changes nothing, and no error is raised.
	 */
	public synchronized void updateDownloadLengths(String path,
			Map<Integer, Integer> map) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
					db.execSQL(
									"update filedownlog set downlength=? where downpath=? and threadid=?",
									new Object[] { entry.getValue(), path,
											entry.getKey() });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		} catch (Exception e) {
			throw new RuntimeException("FileServices.java, update failed! "
					+ e.toString());
		}
	}

	public synchronized void deleteDownloadLog(String url) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Removes every row stored for this path, whatever its thread id.
			db.execSQL("delete from filedownlog where downpath=?",
					new Object[] { url });
			db.close();
		} catch (Exception e) {
			throw new RuntimeException("FileServices.java, delete failed! "
					+ e.toString());
		}
	}

}
