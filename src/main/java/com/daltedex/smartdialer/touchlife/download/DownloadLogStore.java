/*
 * Persists per-thread download progress in the gamefiledownlog table, one row per URL and thread
 * id, so an interrupted download can resume. Every method is synchronized on the store and opens a
 * database from DownloadDbHelper. Insert and update run in one transaction, so either all thread
 * rows change or none do. Database errors are rethrown as RuntimeException.
 */
package com.daltedex.smartdialer.touchlife.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class DownloadLogStore {
	private DownloadDbHelper dbHelper;

	public DownloadLogStore(Context context){
		dbHelper = new DownloadDbHelper(context);
	}

	/**
	 * 获取每条线程已经下载的文件长度
	 */
	@SuppressLint("UseSparseArrays")
	public synchronized Map<Integer, Integer> queryThreadProgress(String path) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db= dbHelper.getReadableDatabase();
			// An unknown URL yields an empty map, which AppDownloader treats as having no saved
			// progress.
			cursor = db.rawQuery("select threadid, downlength from gamefiledownlog where downpath=?",
					new String[] { path });
			Map<Integer, Integer> data = new HashMap<Integer, Integer>();
			while (cursor.moveToNext()) {
				data.put(cursor.getInt(0), cursor.getInt(1));
			}
			return data;
		} catch (Exception e){
			throw new RuntimeException("getData failed!");
		}
		finally{
			try {
				if(cursor != null) cursor.close();
			} catch (RuntimeException e) {}
			try {
				if(db != null) db.close();
			} catch (RuntimeException e) {}
		}
	}

	/**
	 * 保存每条线程已经下载的文件长度
	 */
	public synchronized void insertThreadProgress(String path, Map<Integer, Integer> map) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction(); // 开始事务
			try {
				for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
					// Adds one row per map entry without checking for rows already stored for the
					// same URL and thread.
					db.execSQL("insert into gamefiledownlog(downpath, threadid, downlength) values(?,?,?)",
							new Object[] { path, entry.getKey(), entry.getValue() });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction(); // 结束事务
			}
			db.close();
		} catch (Exception e) {
			throw new RuntimeException("FileService.java, save failed! " + e.toString());
		}
	}

	/**
	 * 实时更新每条线程已经下载的文件长度
	 */
	public synchronized void updateThreadProgress(String path, Map<Integer, Integer> map) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction(); // 开始事务
			try {
				for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
					// A thread id with no stored row matches nothing, so its progress is not saved
					// by this update.
					db.execSQL("update gamefiledownlog set downlength=? where downpath=? and threadid=?",
							new Object[] { entry.getValue(), path, entry.getKey() });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction(); // 结束事务
			}
			db.close();
		} catch (Exception e) {
			throw new RuntimeException("GameFileServices.java, update failed! " + e.toString());
		}
	}

	/**
	 * 当文件下载完成后，删除对应的下载记录
	 */
	public synchronized void deleteThreadProgress(String path) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Removes every row for the URL, whatever its thread id.
			db.execSQL("delete from gamefiledownlog where downpath=?", new Object[] { path });
			db.close();
		} catch (Exception e) {
			throw new RuntimeException("GameFileServices.java, delete failed! " + e.toString());
		}
	}
}
