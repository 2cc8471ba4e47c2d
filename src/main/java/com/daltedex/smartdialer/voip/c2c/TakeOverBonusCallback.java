/*
 * Acts on the bonus result. A positive value shows the take-over alert built from the four stored
 * flags. Zero shows the new_guide_bonus_again toast. A negative value does nothing.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.common.R;

final class TakeOverBonusCallback implements TaskAlertHelper.BonusCallback {
        final Activity activity;

        final boolean first;

        final boolean second;

        final boolean third;

        final boolean fourth;

        TakeOverBonusCallback(Activity activity, boolean first, boolean second, boolean third,
                              boolean fourth) {
            this.activity = activity;
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }

        @Override
        public void onBonusResult(int ret) {
            if (ret > 0) {
                // The alert is skipped when the activity is null or finishing, and it is shown
                // only if createTakeOverAlert returns a dialog.
                if (activity != null && !activity.isFinishing()) {
                    // The four flags are passed in the same order they were given to the
                    // constructor.
                    Dialog confirmDialog = TaskAlertHelper.createTakeOverAlert(activity, first, second, third, fourth);
                    if (confirmDialog != null) {
                        confirmDialog.show();
                    }
                }
            } else if (ret == 0) {
                ToastUtil.showToast(activity, activity.getString(R.string.new_guide_bonus_again), Toast.LENGTH_LONG);
            }
        }
    }
