/*
 * Handles a ConfirmDialog right-button tap. It records a right-click event with the message
 * priority and invokes the action's clickRightButton. It then sets guide visibility to false and
 * dismisses the dialog if it is still on screen.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class CustomDialogRightButtonTrackedListener implements View.OnClickListener {
    CustomDialogRightButtonTrackedListener(GuideDialogManager owner, GuideDialogMessage msg, Context context, ConfirmDialog dialog) {
        this.owner = owner;
        mMsg = msg;
        mContext = context;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        StatsLogger.log("path_dialog_guide", "dialog_guide_right_click", mMsg.getPriority());

        // The action runs before visibility is cleared, so during clickRightButton GuideManager
        // still reports the guide as visible.
        mMsg.getAction().clickRightButton(mContext);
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
