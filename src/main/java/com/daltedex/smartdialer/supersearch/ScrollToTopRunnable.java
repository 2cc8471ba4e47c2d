/*
 * Scrolls the result list back to its first row, and logs an ArrayIndexOutOfBoundsException from
 * setSelection instead of letting it escape.
 */
package com.daltedex.smartdialer.supersearch;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class ScrollToTopRunnable implements Runnable {
    final SuperSearchActivity activity;

    ScrollToTopRunnable(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.resultList.setSelection(0);
        } catch (ArrayIndexOutOfBoundsException e) {
            DebugLog.logException(e);
        }
    }
}
