/*
 * After a call is blocked, asks NotificationHelper to show the blocking notification if needed and
 * logs the block type. For block types 3 and -1 it also clears missed calls at once.
 */
package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.tools.MissedCallCleaner;
import com.daltedex.smartdialer.utils.NotificationHelper;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class BlockCallSuccessRunnable implements Runnable {
    final BlockListModel.RemoveRecentCallLogTask owner;
    final int blockType;

    BlockCallSuccessRunnable(BlockListModel.RemoveRecentCallLogTask owner, int blockType) {
        super();
        this.owner = owner;
        this.blockType = blockType;
    }
    
    @Override
    public void run() {
        NotificationHelper.showBlockingNotificationIfNeeded();
        DebugLog.logInfo("BlockingSetting", "block call success! with block type: " + this.blockType);
        // Only these two values trigger the immediate missed-call cleanup; any other block type
        // just notifies and logs.
        if (this.blockType == 3 || this.blockType == -1) {
            MissedCallCleaner.clearNow(false);
        }
    }
}
