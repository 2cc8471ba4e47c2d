/*
 * Runs when a ConfirmDialog guide is cancelled, for example by the back key when the dialog is
 * cancelable. It logs a close event with the message priority and calls the action's
 * onCancelClick. It then marks the guide as hidden and dismisses the dialog if it is still shown.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.content.Context;
import android.content.DialogInterface;

import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class CustomDialogCancelActionListener implements DialogInterface.OnCancelListener {
    CustomDialogCancelActionListener(GuideDialogManager owner, GuideDialogMessage msg, Context context, ConfirmDialog dialog) {
        this.owner = owner;
        mMsg = msg;
        mContext = context;
        mDialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        StatsLogger.log("path_dialog_guide", "dialog_guide_close", mMsg.getPriority());
        // This is the onCancelClick hook, not closeButton, so the action can tell a cancel apart
        // from a tap on its close button.
        mMsg.getAction().onCancelClick(mContext);
        GuideManager.getInstance().setGuideVisible(false);
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    final GuideDialogManager owner;
    final GuideDialogMessage mMsg;
    final Context mContext;
    final ConfirmDialog mDialog;
}
