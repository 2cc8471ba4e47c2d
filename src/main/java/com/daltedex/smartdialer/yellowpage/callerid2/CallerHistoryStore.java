/*
 * Stores numbers seen in calls in the caller_history table and reads them back joined with the
 * best caller_id row for each number. saveHistory writes a batch, countCallerIds counts history
 * numbers that have a useful non-customized caller ID, and queryHistory returns a cursor over all
 * history rows with their caller-ID data, newest call first. Access goes through a lazily created
 * singleton, and every method gets its database from CallerIdDatabaseHelper.
 */
package com.daltedex.smartdialer.yellowpage.callerid2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.model.provider.CallerIdDatabaseHelper;

import java.util.ArrayList;
import java.util.Locale;

public class CallerHistoryStore {
	private CallerHistoryStore(Context context){
	}
	
	/**
	 * Being volatile, together with the double check in getInstance, means one instance is created
	 * and safely published across threads; the context passed to the constructor is not kept.
	 */
	private static volatile CallerHistoryStore instance;
	public static CallerHistoryStore getInstance() {
		if (instance == null) {
			synchronized (CallerHistoryStore.class) {
				if (instance == null) {
					instance = new CallerHistoryStore(AppContext2.getContext());
				}
			}
		}
		return instance;
   }

	public void saveHistory(ArrayList<SimpleContactResult> results) {
		SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getReadableDatabase();
		// All rows go in one transaction. If any insert throws, endTransaction runs without
		// setTransactionSuccessful and the whole batch is rolled back. Values bind by position to
		// the table's three columns, and a row with an existing key is replaced.
		db.beginTransaction();
		try {
			for (SimpleContactResult simple : results) {
				db.execSQL("INSERT OR REPLACE INTO caller_history VALUES (?, ?, ?)", new Object[] { simple.normalizedNumber, simple.rawNumber, simple.firstSeenTime });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * For each history number, S picks the highest source above 0 other than CUSTOMIZED, so a
	 * number with OFFLINE (1) and ONLINE (2) rows uses the ONLINE row. The outer join keeps that
	 * row only if it has a name or a classify other than others. Returns 0 if the query throws.
	 */
	public int countCallerIds() {
        int result = 0;
        String sql = "select * from caller_id inner join\n"
            + "(select * from caller_history join\n"
            + "(select number, max(source) as source from caller_id"
            + String.format(Locale.US, " where source>0 and source!=%d group by number) as S\n", YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal())
            + "on caller_history.number = S.number) as filter\n"
            + "on caller_id.source = filter.source and caller_id.number = filter.number where name is not null or (name is null and classify != 'others')";
        
        SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getReadableDatabase();
	    Cursor cursor = null;
	    try {
			cursor = db.rawQuery(sql, null);
	        result = cursor.getCount();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}finally{
	        try {
	            if(cursor != null){
	                cursor.close();
	            }
	        } catch (RuntimeException e) {
	        	e.printStackTrace();
	        }
	    }
	    return result;
	}

	/**
	 * The caller owns the returned cursor and must close it. Unlike countCallerIds, CUSTOMIZED
	 * rows take part here, and SQLite takes bare columns such as name and classify from the row
	 * holding max(source).
	 */
	public Cursor queryHistory() {
		SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getReadableDatabase();
		String sql = "select * from caller_history join\n"
		+ "(select number, name, classify, max(source) as source, vip_id, verified, tag_id from caller_id where source>0 group by number) as S\n"
		+ "on caller_history.number = S.number order by last_call_time desc";
		return db.rawQuery(sql, null);
	}
}
