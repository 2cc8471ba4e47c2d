/*
 * Runnable that closes the given disconnect activity with both transition animations set to 0, so
 * the close can be posted and run later.
 */
package com.daltedex.smartdialer.voip.disconnect;

class ActivityFinisher implements Runnable {
    final VoipC2CDisconnectActivity activity;


    ActivityFinisher(VoipC2CDisconnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // finish without a transition animation
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
