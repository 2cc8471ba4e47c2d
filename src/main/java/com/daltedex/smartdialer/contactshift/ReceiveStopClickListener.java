/*
 * Asks before stopping a receive by setting the receive-stop text in the shared exit dialog and
 * showing it. The positive button is re-pointed on every click, so the listener that last prepared
 * the dialog decides what confirming does.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

import com.daltedex.common.R;

class ReceiveStopClickListener implements View.OnClickListener {

    final ReceiveContactsActivity.ReceiveTask owner;

    ReceiveStopClickListener(ReceiveContactsActivity.ReceiveTask task) {
        owner = task;
    }

    @Override
    public void onClick(View v) {
        owner.activity.dialogMsgView.setText(R.string.contacts_shift_receive_stop_exit_dialog_content);
        owner.activity.exitDialog.setOnPositiveBtnClickListener(new ReceiveStopConfirmListener(this));
        owner.activity.exitDialog.show();
    }
}
