/*
 * Runnable that hands the current default time zone to the GoAbroadAssist singleton, which stamps
 * and persists it only if it differs, then calls isInChina with the zone in its message.
 */
package com.daltedex.smartdialer.abroad;

import java.util.TimeZone;

class TimeZoneChangedTask implements Runnable {

    final GoAbroadReceiver receiver;

    TimeZoneChangedTask(GoAbroadReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        GoAbroadAssist.getInstance().setTimeZone(TimeZone.getDefault());
        GoAbroadAssist.getInstance().isInChina("timezone changed to: " + TimeZone.getDefault());
    }
}
