/*
 * Fires when manual detection runs out of time: it logs the timeout, advances the adapter's step,
 * marks the check as failed and redraws the adapter.
 */
package com.daltedex.smartdialer.telephony.plugin;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class ManualDetectionTimeoutTask implements Runnable {
    final DualSimCardAdapter adapter;

    ManualDetectionTimeoutTask(DualSimCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        DebugLog.logDebug("DualSim-Adapter", "timed out for manual detection");
        adapter.step += 1;
        adapter.checkPassed = false;
        adapter.refreshViews();
    }
}
