/*
 * Asks before stopping a send from the receive screen. It puts the send-stop text into the
 * activity's shared exit dialog, points the positive button at a new
 * ReceiveSendStopConfirmListener, and shows the dialog.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

import com.daltedex.common.R;

class ReceiveSendStopListener implements View.OnClickListener {

    final ReceiveContactsActivity.ReceiveTask owner;

    ReceiveSendStopListener(ReceiveContactsActivity.ReceiveTask task) {
        owner = task;
    }

    @Override
    public void onClick(View v) {
        owner.activity.dialogMsgView.setText(R.string.contacts_shift_send_stop_exit_dialog_content);
        owner.activity.exitDialog.setOnPositiveBtnClickListener(new ReceiveSendStopConfirmListener(this));
        owner.activity.exitDialog.show();
    }
}
