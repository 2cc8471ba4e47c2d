/*
 * MissedCallScanTask posts this to the main handler, and it forwards a finished scan's result to
 * that scan's callback.
 */
package com.daltedex.smartdialer.tools;

import java.util.Map;

class MissedCallNotifyTask implements Runnable {

    final MissedCallScanTask owner;
    final boolean hasNewMissed;
    final Map missedCounts;

    MissedCallNotifyTask(MissedCallScanTask owner, boolean hasNewMissed,
            Map missedCounts) {
        this.owner = owner;
        this.hasNewMissed = hasNewMissed;
        this.missedCounts = missedCounts;
    }

    /**
     * The second flag is true when at least one private-contact number was counted; the per-number
     * counts are not passed on.
     */
    @Override
    public void run() {
        // 返回结果是否有新的未接通电话
        this.owner.callback.onResult(this.hasNewMissed,
                missedCounts.size() > 0);
    }

}
