/*
 * Generic reply handler for task bonus requests. It can save the next eligible time and the bonus
 * under preference keys given by the caller, then reports the bonus, or -1, to the caller.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.text.TextUtils;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.entry.TaskBonus;

final class TaskBonusSaveCallback implements C2CSender.BonusCallback {
    final TaskAlertHelper.BonusCallback callback;
    final String bonusKey;
    /**
     * When false, the bonus is neither stored nor reported, so the callback always receives -1.
     */
    final boolean notify;
    final String timestampKey;

    TaskBonusSaveCallback(String timestampKey, boolean notify, String bonusKey, TaskAlertHelper.BonusCallback callback) {
        this.timestampKey = timestampKey;
        this.notify = notify;
        this.bonusKey = bonusKey;
        this.callback = callback;
    }

    @Override // com.daltedex.smartdialer.voip.c2c.C2CSender.BonusCallback
    public void onBonusReceived(TaskBonus bonus) {
        int bonusMinutes = -1;
        if (bonus != null) {
            if (!TextUtils.isEmpty(this.timestampKey)) {
                // Seconds become milliseconds, plus one day when today is finished, as in the
                // compensation handler; a null or empty key skips this storage.
                long ts = bonus.getTimeStamp() * 1000L;
                long v = 0;
                if (bonus.isTodayFinish()) {
                    v = 86400000;
                }
                long ts2 = ts + v;
                PrefUtil.setKey(this.timestampKey, ts2);
            }
            if (bonus.isQualification() && this.notify) {
                // Unlike the compensation handler, this keeps the raw bonus value and does not
                // divide it by 60.
                bonusMinutes = bonus.getBonus();
                if (!TextUtils.isEmpty(this.bonusKey)) {
                    PrefUtil.setKey(this.bonusKey, bonusMinutes);
                }
            }
        }
        if (this.callback != null) {
            this.callback.onBonusResult(bonusMinutes);
        }
    }
}
