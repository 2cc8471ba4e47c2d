/*
 * Listener for the network recommendation query: plain onResult does nothing, and onResultWithFlag
 * posts a non-empty result to the host with the task's cursor and the flag false; its own boolean
 * is not read.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

class RecommendationCallback implements CallerIdLookup.CallerIdListener {
	final CursorLoadRunnable owner;

	RecommendationCallback(CursorLoadRunnable runnable) {
		owner = runnable;
    }

    @Override
    public void onResult(YellowPageCallerIdResult result) {
    }

    @Override
    public void onResultWithFlag(YellowPageCallerIdResult result, boolean b) {
        if (result != null && !result.isEmpty()) {
            DebugLog.logInfo("-----orin----- Udp--contactSearcher ",
                    result.toString());
            owner.holder.host.postRecommendations(result, owner.holder.cursor, false);
        }

    }
}
