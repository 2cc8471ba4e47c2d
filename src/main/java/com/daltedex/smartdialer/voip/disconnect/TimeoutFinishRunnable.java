/*
 * Timeout exit for the disconnect activity. It logs statistics code 9, finishes, shows news feeds
 * if needed and moves the task back when asked.
 */
package com.daltedex.smartdialer.voip.disconnect;

class TimeoutFinishRunnable implements Runnable {
    final VoipC2CDisconnectActivity activity;

    TimeoutFinishRunnable(VoipC2CDisconnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reportAdStatistics("9");
        activity.finish();
        activity.showNewsFeedsIfNeeded();
        if (activity.sendToBackOnExit)
            activity.moveTaskToBack(true);
    }
}
