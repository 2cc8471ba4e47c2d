package com.daltedex.smartdialer.voip.c2c;

/**
 * The dialer's question whether free calls (C2C mode) are on; VoipC2cUtils keeps the answer.
 */
public final class C2CUtil {

    private C2CUtil() {
    }

    public static boolean isEnabled() {
        return VoipC2cUtils.isC2cModeOn();
    }
}
