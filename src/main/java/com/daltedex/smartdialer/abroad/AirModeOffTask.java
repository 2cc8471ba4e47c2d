/*
 * Runnable that refreshes the shared GoAbroadAssist instance from a receiver event carrying a
 * boolean flag. It records the default time zone first, then re-reads each slot's network country
 * code through queryAndSetMcc, and last calls isInChina with a message that embeds the flag.
 */
package com.daltedex.smartdialer.abroad;

import java.util.TimeZone;

class AirModeOffTask implements Runnable {

    final GoAbroadReceiver receiver;
    /**
     * Read only when building the isInChina message in run.
     */
    final boolean airModeOff;

    AirModeOffTask(GoAbroadReceiver receiver, boolean airModeOff) {
        this.receiver = receiver;
        this.airModeOff = airModeOff;
    }

    @Override
    public void run() {
        // use the default timezone
        GoAbroadAssist.getInstance().setTimeZone(TimeZone.getDefault());

        // update mcc
        GoAbroadAssist.getInstance().queryAndSetMcc();

        GoAbroadAssist.getInstance().isInChina("airModeOff, queryAndSetMcc; airModeOff = " + airModeOff);
    }

}
