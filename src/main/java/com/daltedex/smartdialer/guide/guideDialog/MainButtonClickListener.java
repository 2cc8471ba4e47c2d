/*
 * Handles a tap on a plain Dialog's main button. It logs a "dialog_guide_click" event with the
 * message priority and calls the action's clickMainButton. It then clears guide visibility and
 * dismisses the dialog if it is still showing.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;

class MainButtonClickListener implements View.OnClickListener {
    MainButtonClickListener(GuideDialogManager owner, GuideDialogMessage msg, final Context context, final Dialog dialog) {
        this.owner = owner;
        mMsg = msg;
        mContext = context;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        StatsLogger.log("path_dialog_guide", "dialog_guide_click", mMsg.getPriority());
        mMsg.getAction().clickMainButton(mContext);
        // Visibility is cleared only after the action returns, so clickMainButton still sees the
        // guide as visible.
        GuideManager.getInstance().setGuideVisible(false);

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    final GuideDialogManager owner;
    final GuideDialogMessage mMsg;
    final Context mContext;
    final Dialog mDialog;
}
