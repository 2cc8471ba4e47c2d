package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Keeps the last free call (its length in seconds and the number), which the web
 * pages read back through their JavaScript interfaces.
 */
final class CallRecordUtils {

    private CallRecordUtils() {
    }

    static void saveLastCall(long durationSeconds, String number) {
        PrefUtil.setKey("voip_last_call_duration", (int) durationSeconds);
        PrefUtil.setKey("voip_last_call_number", number == null ? "" : number);
    }
}
