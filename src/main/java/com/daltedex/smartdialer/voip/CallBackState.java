/*
 * Holds one process-wide flag: updateCallBackPossible recomputes it from
 * VoipC2cUtils.isWithinCallbackWindow and logs it, and isCallBackPossible reads it back; the field
 * is volatile, so a read on any thread sees the latest write.
 */
package com.daltedex.smartdialer.voip;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;

public class CallBackState {
    private static volatile boolean callBackPossible = false;

    public static void updateCallBackPossible(long commercial) {
        callBackPossible = VoipC2cUtils.isWithinCallbackWindow(commercial);
        DebugLog.logInfo("hercule", "possible call back:" + callBackPossible);
    }

    public static boolean isCallBackPossible() {
        return callBackPossible;
    }
}
