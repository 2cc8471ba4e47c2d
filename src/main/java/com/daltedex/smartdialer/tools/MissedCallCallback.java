/*
 * Used after an unlock: if the scan reports a new call or an unlock, message 124 makes the handler
 * run clearNow(true).
 */
package com.daltedex.smartdialer.tools;

import com.daltedex.smartdialer.utils.debug.DebugLog;

final class MissedCallCallback implements MissedCallCleaner.ResultCallback {
        @Override
        public void onResult(boolean hasNewCall, boolean unlocked) {
            if (hasNewCall || unlocked) {
                DebugLog.logInfo("Noti91", "unlock and detect missed call");
                MissedCallCleaner.getHandler().sendEmptyMessage(124);
            }
        }
    }
