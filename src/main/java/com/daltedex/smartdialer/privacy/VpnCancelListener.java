/*
 * Negative button of the VPN confirmation dialog: logs the off state, closes the dialog, turns the
 * VPN preference off, unchecks the switch cell and shows the off subtitle.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.smartdialer.settingspage.SettingsSwitchCell;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

class VpnCancelListener implements View.OnClickListener {
    final SettingsItemChangeListener owner;

    VpnCancelListener(SettingsItemChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
            StatsLogger.record("path_private_contact", "private_contact_vpn_state", false);
            owner.activity.extraDialog.dismiss();
            // Preference and switch are both reset so the stored value and the visible toggle
            // agree.
            PrefUtil.setKey("private_contact_vpn", false);
            ((SettingsSwitchCell)owner.activity.vpnCell).setBoolValue(false);
            owner.activity.vpnCell.setAltText(owner.activity.getString(R.string.private_contact_vpn_off_description));
    }
}
