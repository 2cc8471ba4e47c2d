/*
 * Runnable that records the default time zone in GoAbroadAssist, queues the delayed location check
 * through queryAndSetLocation, and then calls isInChina. Unlike the boot and airplane-mode tasks,
 * it does not refresh the network country codes.
 */
package com.daltedex.smartdialer.abroad;

import java.util.TimeZone;

class WifiAvailableTask implements Runnable {

    final GoAbroadReceiver receiver;

    WifiAvailableTask(GoAbroadReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // wifi available
        GoAbroadAssist.getInstance().setTimeZone(TimeZone.getDefault());

        final GoAbroadAssist assistant = GoAbroadAssist.getInstance();

        assistant.queryAndSetLocation();
        assistant.isInChina("wifi available, queryAndSetLocation");
    }

}
