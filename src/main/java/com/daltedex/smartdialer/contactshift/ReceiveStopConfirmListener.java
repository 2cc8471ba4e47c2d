/*
 * After the stop is confirmed, dismisses the exit dialog, passes code 804 straight to the receive
 * task's onPostExecute, then runs cleanUpTask.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class ReceiveStopConfirmListener implements View.OnClickListener {

    final ReceiveStopClickListener parentListener;

    ReceiveStopConfirmListener(ReceiveStopClickListener listener) {
        parentListener = listener;
    }

    @Override
    public void onClick(View v) {
        parentListener.owner.activity.exitDialog.dismiss();
        parentListener.owner.onPostExecute(Integer.valueOf(804));
        parentListener.owner.cleanUpTask();
    }
}
