/*
 * Cancel handler for a plain guide Dialog. It logs a close event tagged with the message priority,
 * marks the guide as hidden in GuideManager, and dismisses the dialog if it is showing. No message
 * action is invoked on this path.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Dialog;
import android.content.DialogInterface;

import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;

class GuideCancelListener implements DialogInterface.OnCancelListener
{
    GuideCancelListener(GuideDialogManager owner, GuideDialogMessage msg, Dialog dialog)
    {
        this.owner = owner;
        mMsg = msg;
        mDialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        StatsLogger.log("path_dialog_guide", "dialog_guide_close", mMsg.getPriority());
        GuideManager.getInstance().setGuideVisible(false);
        // Dismiss is called only while the dialog is still showing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    final GuideDialogManager owner;
    final GuideDialogMessage mMsg;
    final Dialog mDialog;
}
