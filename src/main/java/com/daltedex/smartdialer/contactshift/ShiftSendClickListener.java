/*
 * Starts SendContactsActivity from the entry screen when a network is available; otherwise it
 * shows the shared no-network dialog instead.
 */
package com.daltedex.smartdialer.contactshift;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class ShiftSendClickListener implements View.OnClickListener {

    final ShiftContactsActivity activity;
    final ConfirmDialog dialog;

    ShiftSendClickListener(ShiftContactsActivity a, ConfirmDialog d) {
        activity = a;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtil.isNetworkAvailable()) {
            dialog.show();
        } else {
            // The send click is recorded only on the path that opens the send screen, not when the
            // dialog is shown.
            StatsLogger.record("path_contacts_shift", "contacts_shift_send_click", Boolean.valueOf(true));
            Intent intent = new Intent(activity, SendContactsActivity.class);
            activity.startActivity(intent);
        }
    }

}
