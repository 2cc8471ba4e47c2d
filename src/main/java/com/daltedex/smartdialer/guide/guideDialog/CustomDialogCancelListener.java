package com.daltedex.smartdialer.guide.guideDialog;

import android.content.DialogInterface;

import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Cancel handler for a ConfirmDialog that only marks the guide as hidden and dismisses the dialog.
 * Unlike the other cancel listeners here, it logs nothing and calls no message action.
 */
class CustomDialogCancelListener implements DialogInterface.OnCancelListener {
    CustomDialogCancelListener(GuideDialogManager owner, ConfirmDialog dialog) {
        this.owner = owner;
        mDialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        GuideManager.getInstance().setGuideVisible(false);
        // Dismiss is called only while the dialog is still showing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    final GuideDialogManager owner;
    final ConfirmDialog mDialog;
}
