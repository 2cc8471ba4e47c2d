/*
 * Saves whether push is enabled as a boolean preference under GETUI_KEY_CAN_OPEN.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.utils.PrefUtil;

public class PushSettings {

    public static void setPushEnabled(boolean enable) {
        PrefUtil.setKey("GETUI_KEY_CAN_OPEN", enable);
    }
}
