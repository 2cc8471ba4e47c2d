/*
 * After a sign-in bonus request, shows the sign bonus toast when the reported bonus is positive;
 * -1 or 0 show nothing.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;

final class SignBonusCallback implements TaskAlertHelper.BonusCallback {
    final Activity activity;

    SignBonusCallback(Activity activity) {
        this.activity = activity;
    }

    @Override // com.daltedex.smartdialer.voip.c2c.TaskAlertHelper.BonusCallback
    public void onBonusResult(int bonus) {
        if (bonus > 0) {
            TaskAlertHelper.showSignBonusToast(this.activity);
        }
    }
}
