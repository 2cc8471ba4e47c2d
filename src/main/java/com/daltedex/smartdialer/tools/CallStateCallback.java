/*
 * Handles the scan result for one number queued through message 120. When the scan reports a new
 * call or an unlock, it may record the number and then picks an outcome. With the unlock
 * preference on and clearing not disabled, a locked screen postpones the clear until unlock, our
 * own screen on top defers it, and otherwise it posts message 124 to clear now; any other setting
 * only defers it.
 */
package com.daltedex.smartdialer.tools;

import android.app.NotificationManager;
import android.content.Context;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

final class CallStateCallback implements MissedCallCleaner.ResultCallback {
        /**
         * Number passed in from syncAndQueue, which takes it from pendingNumber.
         */
        final String missedNumber;

        CallStateCallback(String mr) {
            missedNumber = mr;
        }

        @Override
        public void onResult(boolean hasNewCall, boolean unlocked) {
            if (hasNewCall || unlocked) {
                if (hasNewCall) {
                    // Inserted at index 0 so the newest number leads the list, unlike
                    // addMissedCall, which appends.
                    MissedCallCleaner.missedCalls.add(0, missedNumber);
                }
                if (PrefUtil.getKeyBoolean("can_hear_unlock", false) && !MissedCallCleaner.clearDisabled) {
                    if (MissedCallCleaner.isKeyguardLocked(AppContext2.getContext())) {
                        DebugLog.logInfo("Noti91", "need clear when unlock");
                        // checkMissedOnUnlock reads this flag and posts message 124 after the
                        // unlock; until then the notification with id 720 is cancelled.
                        MissedCallCleaner.needClear = true;
                        ((NotificationManager) AppContext2.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(720);
                    } else {
                        DebugLog.logInfo("Noti91", "call state check clear");
                        if (MissedCallCleaner.tmainVisible) {
                            MissedCallCleaner.deferredCheck = true;
                            DebugLog.logInfo("Noti91", "TMain alvie, leave to forge");
                        } else {
                            String activityName = MissedCallCleaner.getTopActivityName();
                            if (activityName != null && activityName.contains("com.daltedex.smartdialer")) {
                                MissedCallCleaner.deferredCheck = true;
                                DebugLog.logInfo("Noti91", "our activity on top now");
                            } else {
                                if (MissedCallCleaner.handler == null)
                                    MissedCallCleaner.initHandler();

                                // Message 124 runs clearNow(true), which also arranges the later
                                // recheck.
                                MissedCallCleaner.getHandler().sendEmptyMessage(124);
                            }
                        }
                    }

                } else {
                    DebugLog.logInfo("Noti91", "singleMode or not hear unlock, so back");
                    MissedCallCleaner.deferredCheck = true;
                }
            }
        }
    }
