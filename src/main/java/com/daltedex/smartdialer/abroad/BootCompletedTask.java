/*
 * Runnable that refreshes the GoAbroadAssist singleton in a fixed order: time zone, then network
 * country codes, then a delayed location check, then a labelled isInChina call.
 */
package com.daltedex.smartdialer.abroad;

import java.util.TimeZone;

class BootCompletedTask implements Runnable {

    final GoAbroadReceiver receiver;

    BootCompletedTask(GoAbroadReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // use the default timezone
        GoAbroadAssist.getInstance().setTimeZone(TimeZone.getDefault());

        GoAbroadAssist.getInstance().queryAndSetMcc();
        // This only queues CountryCheckTask on the app handler with a 10 second delay. So the
        // isInChina call below runs before any location result comes back.
        GoAbroadAssist.getInstance().queryAndSetLocation();

        final GoAbroadAssist assistant = GoAbroadAssist.getInstance();
        assistant.isInChina("boot completed, post delayed, ");
    }

}
