/*
 * Positive button of the hide-entrance confirmation dialog: logs the on state and closes the
 * dialog, changing no preference, since the dialog is shown only while the entrance already reads
 * as hidden.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;

class HideEntranceConfirmListener implements View.OnClickListener {
    final SettingsItemChangeListener owner;

    HideEntranceConfirmListener(SettingsItemChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        StatsLogger.record("path_private_contact", "private_contact_entrance_state", true);
        owner.activity.vpnDialog.dismiss();
    }
}
