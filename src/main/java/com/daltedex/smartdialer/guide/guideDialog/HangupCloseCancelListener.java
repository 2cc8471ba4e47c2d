/*
 * Cancel handler for the hangup invite guide. It logs a close event with the message priority and
 * increments a persisted cancel counter. It then marks the guide as hidden and dismisses the
 * dialog if it is still showing.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Dialog;
import android.content.DialogInterface;

import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;

class HangupCloseCancelListener implements DialogInterface.OnCancelListener
{
    HangupCloseCancelListener(GuideDialogManager owner, GuideDialogMessage msg, Dialog dialog)
    {
        this.owner = owner;
        mMsg = msg;
        mDialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        StatsLogger.log("path_dialog_guide", "dialog_guide_close", mMsg.getPriority());
        // The counter defaults to 0 when unset, so the first cancel stores 1 and the next stores
        // 2; the pre-increment stores the new value.
        int closeTime = PrefUtil.getKeyInt("hangup_invite_close_time", 0);
        PrefUtil.setKey("hangup_invite_close_time", ++closeTime);
        GuideManager.getInstance().setGuideVisible(false);

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    final GuideDialogManager owner;
    final GuideDialogMessage mMsg;
    final Dialog mDialog;
}
