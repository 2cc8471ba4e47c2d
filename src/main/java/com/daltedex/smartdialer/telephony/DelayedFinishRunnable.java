/*
 * When run, reports commercial display code "9" first and only then finishes the disconnect
 * activity.
 */
package com.daltedex.smartdialer.telephony;

class DelayedFinishRunnable implements Runnable {
    final NormalCallDisconnet activity;

    DelayedFinishRunnable(NormalCallDisconnet disconnect) {
        activity = disconnect;
    }

    @Override
    public void run() {
        activity.reportCommercialDisplay("9");
        activity.finish();
    }
}
