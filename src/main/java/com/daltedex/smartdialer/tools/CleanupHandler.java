/*
 * Runs the cleaner's delayed steps on the main looper, mapping each message code to one
 * MissedCallCleaner call: 120 queues a scan for pendingNumber, 121 re-enables clearing, 122
 * rechecks, 123 returns home, and 124 clears with a recheck.
 */
package com.daltedex.smartdialer.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CleanupHandler extends Handler {
        CleanupHandler(Looper handlerThread) {
            super(handlerThread);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 124) {
                MissedCallCleaner.clearNow(true);
            }

            if (msg.what == 123) {
                MissedCallCleaner.returnToHome();
                // Reset only after returning home, so clearNow stays blocked for the whole 100 ms
                // call log visit.
                MissedCallCleaner.clearing = false;
            }

            if (msg.what == 122) {
                MissedCallCleaner.recheckMissedCalls();
            }

            if (msg.what == 121) {
                MissedCallCleaner.enableClear();
            }

            if (msg.what == 120) {
                MissedCallCleaner.syncAndQueue(MissedCallCleaner.pendingNumber);
            }
        }
    }
