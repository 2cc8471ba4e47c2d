package com.daltedex.smartdialer;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.yellowpage.CallerIdWindowHelper;

/**
 * Delayed retag step. It logs the same stat and opens the same toast window as the fallback branch
 * of markCallerId.
 */
class MarkRetagRunnable implements Runnable {
    final ReselectMarkListener parent;

    MarkRetagRunnable(ReselectMarkListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        StatsLogger.record("path_mark", "calllog_type", parent.markType);

        CallerIdWindowHelper.showToastWindow(parent.owner.owner.screen.getActivity(),
                parent.number, parent.normalizedNumber, parent.result, "retag", "long_press", null);
    }
}
