/*
 * Routes a click on the receive screen's back control to the activity's onBackPressed, as the back
 * key would.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class ReceiveBackListener implements View.OnClickListener {

    final ReceiveContactsActivity activity;

    ReceiveBackListener(ReceiveContactsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
