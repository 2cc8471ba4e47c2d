/*
 * Times two ways of reading every phone-number row from the contacts Data table and logs each
 * duration. The first query lets the provider filter by the phone mimetype; the second fetches all
 * data rows and skips non-phone rows in the loop. The column values read are not kept, so only the
 * elapsed times count. Finally contact_snapshot_slow is set to true when the provider-filtered
 * query took longer, and contact_query_compare is set to true.
 */
package com.daltedex.smartdialer.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;

class ContactSnapshotRunnable implements Runnable {
    final StartSnapshotRunnable owner;
    
    ContactSnapshotRunnable(StartSnapshotRunnable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        ContentResolver cr = AppContext2.getContext().getContentResolver();
        // The column order fixes the indexes read below: 0 row id, 1 contact id, 2 number, 3 type,
        // 4 super-primary flag, 5 mimetype.
        String pj[] = {
        		PhoneLookup._ID,
        		Data.CONTACT_ID,
        		Phone.NUMBER,
        		Phone.TYPE,
        		Data.IS_SUPER_PRIMARY,
        		Data.MIMETYPE,
        };
        String selection = Data.MIMETYPE + "=?";
        String[] selectionArgs = { Phone.CONTENT_ITEM_TYPE };

        Cursor cursor = null;
        // The first timing covers the query, the whole cursor walk and the close.
        long methodStart = System.currentTimeMillis();
        long method1Time = 0;
        long method2Time = 0;

        // first method: let the provider filter phone rows by mimetype
        try {
        	cursor = cr.query(Data.CONTENT_URI, pj, selection, selectionArgs, null);
	        if (null != cursor) {
	        	if (cursor.moveToFirst()) {
		        	do {
		        		String number = cursor.getString(2);
		        		// In a do-while, continue jumps to the moveToNext condition, so a blank
		        		// number still advances the cursor.
		        		if (TextUtils.isEmpty(number)) {
		        			continue;
		        		}
		        		
		        		long contactId, numberId;
		        		int numberType, isPrimary;
		        		
		        		contactId = cursor.getLong(1);
		        		numberId = cursor.getLong(0);
		        		numberType = cursor.getInt(3);
		        		isPrimary = cursor.getInt(4);
		        	} while (cursor.moveToNext());
	        	}
	        }
        } catch (RuntimeException ex) {
        	ex.printStackTrace();
        } finally {
        	if (null != cursor) {
	        	try {
	        		cursor.close();
	        	} catch (RuntimeException ex) {
	        		ex.printStackTrace();
	        	}
        	}
        }
        
        method1Time = System.currentTimeMillis() - methodStart;
        StatsLogger.logEvent("path_contact_snapshort", "contact_snapshot_method1", method1Time);

        // second method: query all data rows and filter phone rows while reading
        methodStart = System.currentTimeMillis();
        String pj2[] = {
        		PhoneLookup._ID,
        		Data.CONTACT_ID,
        		Phone.NUMBER,
        		Phone.TYPE,
        		Data.IS_SUPER_PRIMARY,
        		Data.MIMETYPE,
        };
        cursor = null;
        
        try {
        	// With no selection, rows of every mimetype come back, and the phone filter happens in
        	// the loop instead.
        	cursor = cr.query(Data.CONTENT_URI, pj2, null, null, null);
        	if (null != cursor) {
	        	if (cursor.moveToFirst()) {	        		
		        	do {
		        		String number = cursor.getString(2);
		        		if (TextUtils.isEmpty(number)) {
		        			continue;
		        		}
		        		
		        		// The empty-number check runs before the mimetype check, so a non-phone
		        		// row is skipped by whichever test it fails first.
		        		String mimetype = cursor.getString(5);
		        		if (!Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
		        			continue;	        			
		        		}
		        		
		        		long contactId, numberId;
		        		int numberType, isPrimary;
		        		
		        		contactId = cursor.getLong(1);
		        		numberId = cursor.getLong(0);
		        		numberType = cursor.getInt(3);
		        		isPrimary = cursor.getInt(4);
		        	} while (cursor.moveToNext());
	        	}
        	}
        } catch (RuntimeException ex) {
        	ex.printStackTrace();
        } finally {
        	if (null != cursor) {
	        	try {
	        		cursor.close();
	        	} catch (RuntimeException ex) {
	        		ex.printStackTrace();
	        	}
        	}
        }
        
        method2Time = System.currentTimeMillis() - methodStart;
        StatsLogger.logEvent("path_contact_snapshort", "contact_snapshot_method2", method2Time);
        
        // Equal durations count as not slow. For example, 120 ms against 80 ms sets the flag true,
        // and 80 ms against 80 ms sets it false.
        if (method1Time > method2Time) {
        	PrefUtil.setKey("contact_snapshot_slow", true);
        } else {
        	PrefUtil.setKey("contact_snapshot_slow", false);
        }
        // Set after every run, whichever method was faster.
        PrefUtil.setKey("contact_query_compare", true);
    }
}
