/*
 * Runs on the app handler: queries and sets the location, then stores the alarm-time stamp it was
 * built with, not the time it ran, as the last location check.
 */
package com.daltedex.smartdialer.listener;

import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.utils.PrefUtil;

class AbroadLocationCheckRunnable implements Runnable {
    final AbroadGuideTask owner;
    final long timestamp;

    AbroadLocationCheckRunnable(AbroadGuideTask owner, long timestamp) {
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        GoAbroadAssist.getInstance().queryAndSetLocation();
        PrefUtil.setKey("go_abroad_last_location_check_timestamp", timestamp);
    }

}
