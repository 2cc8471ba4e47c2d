/*
 * Handles the recheck scan that runs about 2 s after a clear. When no new missed call is found,
 * the notification and launcher badge are posted again from the saved list.
 */
package com.daltedex.smartdialer.tools;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.LauncherBadge;
import com.daltedex.smartdialer.utils.NotificationHelper;
import com.daltedex.smartdialer.utils.debug.DebugLog;

final class RecordCallback implements MissedCallCleaner.ResultCallback {
        @Override
        public void onResult(boolean hasNewCall, boolean unlocked) {
            DebugLog.logInfo("noti", "has new missed call :" + hasNewCall);
            if (!hasNewCall) {
                NotificationHelper.showMissedCallNotification(AppContext2.getContext(), MissedCallCleaner.missedCalls, (int) MissedCallCleaner.intervalMs / 1000,
                        MissedCallCleaner.pendingExtra);
                LauncherBadge.updateBadge(MissedCallCleaner.missedCalls.size());

                // Cleared so a later post does not reuse this call date.
                MissedCallCleaner.pendingExtra = 0;
            }

            // The private contact notice is shown only when the scan reports an unlock, and each
            // sync request is used once.
            if (unlocked && MissedCallCleaner.syncPending) {
                NotificationHelper.showPrivateContactMissedCallNotification(AppContext2.getContext(), System.currentTimeMillis());
                MissedCallCleaner.syncPending = false;
            }
        }
    }
