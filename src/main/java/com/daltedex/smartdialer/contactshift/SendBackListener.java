/*
 * Routes a click on the send screen's back control to the activity's onBackPressed, like the back
 * key.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class SendBackListener implements View.OnClickListener {

    final SendContactsActivity activity;

    SendBackListener(SendContactsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
