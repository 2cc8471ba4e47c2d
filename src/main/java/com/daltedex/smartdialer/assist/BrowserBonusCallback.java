/*
 * Reacts to a bonus result on the browser screen. A positive amount shows a guide dialog, and an
 * amount of zero shows a toast instead.
 */
package com.daltedex.smartdialer.assist;

import android.app.Dialog;
import android.content.Context;

import com.daltedex.smartdialer.voip.c2c.TaskAlertHelper;
import com.daltedex.common.R;

class BrowserBonusCallback implements TaskAlertHelper.BonusCallback {

    final BrowserActivity activity;

    BrowserBonusCallback(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBonusResult(int bonus) {
        // Negative values match neither branch and show nothing. createNewGuideAlert may return
        // null, so a dialog is shown only when one was built.
        if (bonus > 0) {
            final Dialog dialog = TaskAlertHelper.createNewGuideAlert((Context) activity, bonus);
            if (dialog != null)
                dialog.show();
        } else if (bonus == 0) {
            ToastUtil.showToast(activity.getApplicationContext(), activity.getString(R.string.new_guide_bonus_again), 1);
        }
    }

}
