/*
 * Closes the all-numbers dialog and calls the chosen number through the VPN path.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.view.View.OnClickListener;

class ContactActionClickListener implements OnClickListener {
    final PrivateContactActivity activity;
    final String name;
    final String number;

    /**
     * Takes number before name, the reverse order of CallNumberClickListener.
     */
    ContactActionClickListener(PrivateContactActivity activity, String number, String name) {
        this.activity = activity;
        this.name = name;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        // Any exception from dismissing, such as a dialog field still null, is ignored so the call
        // still goes ahead.
        try {
            activity.showAllNumbersDialog.dismiss();
        } catch (Exception e) {
        }
        PrivateContactActivity.callNumberThroughVpn(number, name, activity);
    }
}
