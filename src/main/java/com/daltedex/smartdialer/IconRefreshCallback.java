/*
 * Single-result listener for the yellow-page lookup started by CursorLoadRunnable: a non-empty
 * result is logged and posted to the host with the task's cursor and the flag true, and null or
 * empty results are dropped.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

class IconRefreshCallback implements CallerIdLookup.SingleResultListener {
	final CursorLoadRunnable owner;

	IconRefreshCallback(CursorLoadRunnable runnable) {
		owner = runnable;
    }

    @Override
    public void onResult(YellowPageCallerIdResult result) {
        if (result != null && !result.isEmpty()) {
            DebugLog.logInfo("-----orin----- refresh icon ",
                    result.toString());
            DebugLog.logInfo("Tobin", "ContactSearcher " + result.toString());
            owner.holder.host.postRecommendations(result, owner.holder.cursor, true);
        }
    }
}
