package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Whether the app records its own uninstall ("uninstall_recorder_enabled"); the alarm that ends
 * the recording period turns it off.
 */
public class UninstallRecorder {

    public static void setEnabled(boolean enabled) {
        PrefUtil.setKey("uninstall_recorder_enabled", enabled);
    }
}
