/*
 * Async task that runs one caller id query in doInBackground for the number chosen by
 * CursorLoadRunnable, passing the recommendation and icon listeners and the request extras through
 * unchanged.
 */
package com.daltedex.smartdialer;

import java.util.concurrent.ConcurrentHashMap;

import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;

class YellowPageSearchTask extends CustomAsyncTask {
	final CursorLoadRunnable owner;
	final String phoneNumber;
	final CallerIdLookup.CallerIdListener recommendCallback;
	final CallerIdLookup.SingleResultListener iconCallback;
	final ConcurrentHashMap requestParams;

	YellowPageSearchTask(CursorLoadRunnable runnable, String pn, CallerIdLookup.CallerIdListener cl,
			CallerIdLookup.SingleResultListener srl, ConcurrentHashMap crm) {
		owner = runnable;
		phoneNumber = pn;
		recommendCallback = cl;
		iconCallback = srl;
		requestParams = crm;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Results reach the caller only through the two listeners; the task itself returns null.
        CallerIdLookup.queryCallerId(phoneNumber, recommendCallback, iconCallback, requestParams);
        return null;
    }
}
