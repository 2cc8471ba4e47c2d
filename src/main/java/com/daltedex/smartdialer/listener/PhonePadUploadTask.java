/*
 * Logs the keyboard_type preference (0 when unset) to StatsLogger under path path_keyboard and key
 * keyboard_board_type, once a day on cellular or wifi.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;

class PhonePadUploadTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        StatsLogger.log("path_keyboard", "keyboard_board_type",
                PrefUtil.getKeyInt("keyboard_type", 0));
    }
}
