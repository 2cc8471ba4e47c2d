/*
 * Calls the send activity's cancelActivity with code 801, the only listener here that passes 801
 * rather than 804.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class SendTaskStartListener implements View.OnClickListener {

    final SendContactsActivity activity;

    SendTaskStartListener(SendContactsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.cancelActivity(801);
    }
}
