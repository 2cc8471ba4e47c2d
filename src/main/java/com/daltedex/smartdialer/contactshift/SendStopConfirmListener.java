/*
 * After the stop is confirmed, dismisses the hint dialog, passes code 804 to the send task's
 * handleResult, then calls cleanUpTask.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class SendStopConfirmListener implements View.OnClickListener {

    final SendStopDialogListener parentListener;

    SendStopConfirmListener(SendStopDialogListener listener) {
        parentListener = listener;
    }

    @Override
    public void onClick(View v) {
        parentListener.owner.activity.hintDialog.dismiss();
        parentListener.owner.handleResult(Integer.valueOf(804));
        parentListener.owner.cleanUpTask();
    }
}
