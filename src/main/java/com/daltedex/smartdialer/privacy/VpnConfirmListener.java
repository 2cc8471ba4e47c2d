/*
 * Positive button of the VPN confirmation dialog: closes it, then either starts the login dialog
 * for a result when no account is logged in, or logs the VPN on state.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;

class VpnConfirmListener implements View.OnClickListener {
    final SettingsItemChangeListener owner;

    VpnConfirmListener(SettingsItemChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.extraDialog.dismiss();
        if (!AccountLogoutUtil.isLoggedIn()) {
            Intent intent = new Intent(owner.activity, LoginDialogActivity.class);
            intent.putExtra("login_from", "private_contact");
            // Request code 1 lets the settings activity tell this login result apart in
            // onActivityResult.
            owner.activity.startActivityForResult(intent, 1);
        } else {
            // The on state is logged here only when already logged in; the login path logs
            // nothing.
            StatsLogger.record("path_private_contact", "private_contact_vpn_state", true);
        }
    }
}
