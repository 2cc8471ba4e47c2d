/*
 * Dismisses the send activity's shared hint dialog on a click and leaves the activity running.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class SendDialogDismissListener implements View.OnClickListener {
    final SendContactsActivity activity;

    SendDialogDismissListener(SendContactsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.hintDialog.dismiss();
    }
}
