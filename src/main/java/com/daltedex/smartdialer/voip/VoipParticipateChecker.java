/*
 * Background thread that asks NetEngine for the participation state of one phone number and stores
 * the outcome in preference flags.
 */
package com.daltedex.smartdialer.voip;

import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

final class VoipParticipateChecker extends Thread {
    final String phoneNumber;

    VoipParticipateChecker(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void run() {
        int participateState = NetEngine.getInst().ifParticipateVoipOversea(phoneNumber);
        DebugLog.logInfo("VoipOversea", "participateState:" + participateState);
        // A negative state leaves have_participated_voip_oversea untouched but still sets the
        // new-mark flag. For example, -1 sets only that flag, 0 sets participated to false and
        // sets the flag, and 2 sets participated to true and clears both new-mark flags.
        if (participateState >= 0) {
            PrefUtil.setKey("have_participated_voip_oversea", participateState > 0);
        }
        // 海外电话 从未参与 显示个new
        if (participateState <= 0) {
            // 显示个new
            PrefUtil.setKey("personal_center_free_phone_setting_new", true);
        } else {
            // 取消new
            PrefUtil.setKey("personal_center_free_phone_setting_new", false);
            PrefUtil.setKey("show_voip_oversea_new_in_setting", false);
        }

    }
}
