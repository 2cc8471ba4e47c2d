/*
 * Stores one on/off flag in preferences under OPEN_DIAL_HANGUP_AD. The open and close calls write
 * it, and the check reads it with false as the default. Each call logs what it did.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.utils.debug.DebugLog;

public class DialHangupAdUtil {
    public static void openDialHangupAd() {
        DebugLog.logInfo("ycsss", "open dial hangup ad");
        PrefUtil.setKey("OPEN_DIAL_HANGUP_AD", true);
    }

    public static void closeDialHangupAd() {
        DebugLog.logInfo("ycsss", "close dial hangup ad");
        PrefUtil.setKey("OPEN_DIAL_HANGUP_AD", false);
    }

    public static boolean isDialHangupAdOpen() {
        boolean isOpen = PrefUtil.getKeyBoolean("OPEN_DIAL_HANGUP_AD", false);
        DebugLog.logInfo("ycsss", String.format("isOpen: %s", isOpen));
        return isOpen;
    }
}
