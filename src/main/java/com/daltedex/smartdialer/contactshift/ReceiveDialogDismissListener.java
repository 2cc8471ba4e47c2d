/*
 * Dismisses the receive activity's exit dialog and leaves the activity open, unlike
 * ReceiveCloseListener, which also finishes it.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class ReceiveDialogDismissListener implements View.OnClickListener {

    final ReceiveContactsActivity activity;

    ReceiveDialogDismissListener(ReceiveContactsActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        this.activity.exitDialog.dismiss();
    }
}
