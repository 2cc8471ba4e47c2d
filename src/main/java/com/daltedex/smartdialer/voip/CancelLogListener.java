/*
 * When a dialog is cancelled, records a cancel analytics event, adds a first-use copy while the
 * "voip_first_use" preference is true or unset, then dismisses the dialog.
 */
package com.daltedex.smartdialer.voip;

import android.content.DialogInterface;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;

class CancelLogListener implements DialogInterface.OnCancelListener {

    final C2CCallDialogs owner;

    CancelLogListener(C2CCallDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        StatsLogger.logEvent("voip_without_network_action", (Object) "voip_action_cancel");
        // The default of true makes a missing preference count as first use.
        if (PrefUtil.getKeyBoolean("voip_first_use", true)) {
            StatsLogger.logEvent("voip_first_without_network_action", (Object) "voip_action_cancel");
        }
        dialog.dismiss();
    }
}
