/*
 * Clears at once, without a follow-up recheck, when the scan reports a new call or an unlock;
 * skipNext makes the next return-home step do nothing.
 */
package com.daltedex.smartdialer.tools;

final class ClearCallback implements MissedCallCleaner.ResultCallback {
        @Override
        public void onResult(boolean hasNewCall, boolean unlocked) {
            if (hasNewCall || unlocked) {
                MissedCallCleaner.skipNext = true;
                MissedCallCleaner.initHandler();
                MissedCallCleaner.clearNow(false);
            }
        }
    }
