package com.daltedex.smartdialer.voip.disconnect;

import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Whether the guide that follows a free call's disconnect page still waits to be shown on the
 * dialer. Kept in the preferences, so it lasts until the dialer has had its turn.
 */
public final class DisconnectGuide {
    private static final String KEY_PENDING = "voip_disconnect_guide_pending";

    private DisconnectGuide() {
    }

    public static boolean isPending() {
        return PrefUtil.getKeyBoolean(KEY_PENDING, false);
    }

    public static void setPending(boolean pending) {
        PrefUtil.setKey(KEY_PENDING, pending);
    }
}
