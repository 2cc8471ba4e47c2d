/*
 * Shows a guide dialog when the bonus result is positive and a long toast when it is zero;
 * negative results do nothing. The context and activity both come from the shared handler, so that
 * handler must hold both before a result arrives.
 */
package com.daltedex.smartdialer.inappmessage;

import android.app.Dialog;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.voip.c2c.TaskAlertHelper;
import com.daltedex.common.R;

class BonusDialogCallback implements TaskAlertHelper.BonusCallback {
    final PresentationJSHandler handler;
    BonusDialogCallback(PresentationJSHandler handler){
        this.handler = handler;
    }

    @Override
    public void onBonusResult(int bonus) {
        if(bonus > 0) {
            Dialog dialog = TaskAlertHelper.createNewGuideAlert(handler.mContext, bonus);
            // The finishing check stops a dialog from being attached to an activity that is
            // closing, which Android rejects.
            if (dialog != null && !handler.mActivity.isFinishing()) {
                dialog.show();
            }
        }
        else if(bonus == 0){
            ToastUtil.show(handler.mContext, handler.mContext.getString(R.string.new_guide_bonus_again), Toast.LENGTH_LONG);
        }
    }
}
