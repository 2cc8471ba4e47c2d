/*
 * Closes the activity's VPN dialog on click and does nothing else; the dialog field must be set
 * before any click arrives.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.view.View.OnClickListener;

class DismissDialogClickListener implements OnClickListener {
    final PrivateContactActivity activity;

    DismissDialogClickListener(PrivateContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.vpnDialog.dismiss();
    }
}
