/*
 * Handles the server reply for the compensation task. It stores the next eligible time, the bonus
 * in minutes and the finish flag, then reports the minutes, or -1, to the caller's callback.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.entry.TaskBonus;

final class CompensationBonusCallback implements C2CSender.BonusCallback {
    final TaskAlertHelper.BonusCallback callback;

    CompensationBonusCallback(TaskAlertHelper.BonusCallback callback) {
        this.callback = callback;
    }

    @Override // com.daltedex.smartdialer.voip.c2c.C2CSender.BonusCallback
    public void onBonusReceived(TaskBonus bonus) {
        int bonusMinutes = -1;
        if (bonus != null) {
            // Server seconds become milliseconds. When today's task is already done, a day
            // (86,400,000 ms) is added: a reply time of 1,000 s is stored as 87,400,000 ms, and
            // isDayReached stays false until the next day.
            long ts = bonus.getTimeStamp() * 1000L;
            long v = 0;
            if (bonus.isTodayFinish()) {
                v = 86400000;
            }
            long ts2 = ts + v;
            PrefUtil.setKey("voip_compensation_task_timestamp", ts2);
            if (bonus.isQualification()) {
                // The bonus arrives in seconds and is truncated to whole minutes, so 150 becomes
                // 2.
                bonusMinutes = bonus.getBonus() / 60;
                PrefUtil.setKey("voip_compensation_bonus_alert", bonusMinutes);
                PrefUtil.setKey("voip_compensation_task_finish", bonus.isFinish());
            } else {
                PrefUtil.setKey("voip_compensation_task_finish", false);
            }
        }
        // The callback gets -1 for a null reply or for one without qualification.
        if (this.callback != null) {
            this.callback.onBonusResult(bonusMinutes);
        }
    }
}
