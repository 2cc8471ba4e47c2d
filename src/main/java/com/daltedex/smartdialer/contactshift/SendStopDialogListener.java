/*
 * Asks before stopping a send. It puts the stop-confirmation text into the activity's shared hint
 * dialog, points the positive button at a new SendStopConfirmListener, and shows the dialog.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

import com.daltedex.common.R;

class SendStopDialogListener implements View.OnClickListener {

    final SendContactsActivity.SendContactsTask owner;

    SendStopDialogListener(SendContactsActivity.SendContactsTask task) {
        owner = task;
    }

    @Override
    public void onClick(View v) {
        owner.activity.hintMessage.setText(R.string.contacts_shift_receive_stop_exit_dialog_content);
        owner.activity.hintDialog.setOnPositiveBtnClickListener(new SendStopConfirmListener(this));
        owner.activity.hintDialog.show();
    }
}
