/*
 * Dismisses the receive activity's exit dialog first, then finishes the activity on a click.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class ReceiveCloseListener implements View.OnClickListener {

    final ReceiveContactsActivity activity;

    ReceiveCloseListener(ReceiveContactsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.exitDialog.dismiss();
        activity.finish();
    }
}
