/*
 * Shows the register-task alert once a positive bonus is reported; closing that alert finishes the
 * activity.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.app.Dialog;

final class RegisterBonusCallback implements TaskAlertHelper.BonusCallback {
    final Activity activity;

    RegisterBonusCallback(Activity activity) {
        this.activity = activity;
    }

    @Override // com.daltedex.smartdialer.voip.c2c.TaskAlertHelper.BonusCallback
    public void onBonusResult(int bonus) {
        // A result of -1 (no reply or no qualification) or 0 shows nothing.
        if (bonus > 0) {
            Dialog alert = TaskAlertHelper.createRegisterAlert(this.activity, true);
            alert.show();
        }
    }
}
