/*
 * Handles a tap on a plain Dialog's close button. It logs a close event with the message priority,
 * marks the guide as hidden, runs the action's closeButton and then dismisses the dialog if it is
 * showing.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;

class GuideCloseButtonListener implements View.OnClickListener {
    GuideCloseButtonListener(GuideDialogManager owner, GuideDialogMessage msg, Context context, Dialog dialog) {
        this.owner = owner;
        mMsg = msg;
        mContext = context;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        StatsLogger.log("path_dialog_guide", "dialog_guide_close", mMsg.getPriority());
        // Here visibility is cleared before the action runs, so closeButton already sees the guide
        // as hidden and a throw still leaves it hidden.
        GuideManager.getInstance().setGuideVisible(false);
        mMsg.getAction().closeButton(mContext);
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    final GuideDialogManager owner;
    final GuideDialogMessage mMsg;
    final Context mContext;
    final Dialog mDialog;
}
