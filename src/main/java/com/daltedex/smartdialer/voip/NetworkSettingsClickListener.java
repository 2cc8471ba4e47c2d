/*
 * Click handler for a dialog whose events are logged as without-network actions. It logs the
 * set-network event, plus a first-use copy while "voip_first_use" is true or unset, opens the
 * system Settings screen through the owner's context, and then dismisses the dialog.
 */
package com.daltedex.smartdialer.voip;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class NetworkSettingsClickListener implements View.OnClickListener {

    final C2CCallDialogs owner;
    final ConfirmDialog dialog;

    NetworkSettingsClickListener(C2CCallDialogs owner, ConfirmDialog dialog){
        this.owner = owner;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        StatsLogger.logEvent("voip_without_network_action", (Object) "voip_set_network");
        if (PrefUtil.getKeyBoolean("voip_first_use", true)) {
            StatsLogger.logEvent("voip_first_without_network_action", (Object) "voip_set_network");
        }

        // ACTION_SETTINGS opens the top-level system settings screen, not a network-specific page.
        Intent settings = new Intent(android.provider.Settings.ACTION_SETTINGS);
        owner.context.startActivity(settings);
        dialog.dismiss();
    }

}
