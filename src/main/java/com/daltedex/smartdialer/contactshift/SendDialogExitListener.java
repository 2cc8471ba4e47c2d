/*
 * Dismisses the send activity's hint dialog and then finishes the activity, closing the send
 * screen.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class SendDialogExitListener implements View.OnClickListener {

    final SendContactsActivity activity;

    SendDialogExitListener(SendContactsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.hintDialog.dismiss();
        activity.finish();
    }
}
