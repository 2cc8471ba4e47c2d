/*
 * Background thread that queries the SMS inbox for the _id column, passing "limit 1" as the sort
 * clause. It closes the cursor at once without reading any rows. Query failures are logged, and
 * failures while closing are ignored.
 */
package com.daltedex.smartdialer.assist;

import android.database.Cursor;
import android.net.Uri;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class SmsInboxProbeThread extends Thread {
	final LoginDialogActivity activity;

	SmsInboxProbeThread(LoginDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		Cursor cursor = null;
		try {
			cursor = AppContext2.getInstance().getResolver()
					.query(Uri.parse("content://sms/inbox"),
					new String[] { "_id" }, null, null, "limit 1");
		} catch (Exception e) {
			DebugLog.logException(e);
		}finally{
			if(cursor!=null){
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			
		}
	}
}
