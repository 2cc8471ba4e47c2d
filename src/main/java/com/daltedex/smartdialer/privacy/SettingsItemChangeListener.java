/*
 * Reacts to taps on the private contact settings cells by key: the hide-entrance and VPN switches
 * show confirmation dialogs whose buttons are handled by the listeners in this package, and the
 * incoming call cell logs its stored value. The scroll and value-change callbacks do nothing, and
 * state changes are never intercepted.
 */
package com.daltedex.smartdialer.privacy;

import com.daltedex.smartdialer.PrivateContactHelper;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class SettingsItemChangeListener implements SettingsCommonPage.SettingsActionListener {
    final PrivateContactSettingActivity activity;

    SettingsItemChangeListener(PrivateContactSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldInterceptStateChange(final String key) {
        // Returning false never blocks a cell's own state change.
        return false;
    }

    @Override
    public void onCellClicked(String key) {
        if ("private_contact_hide_entrance".equals(key)) {
            // The dialog appears only while the entrance reads as hidden; switching it back on
            // shows nothing.
            if (PrivateContactHelper.isEntranceHidden()) {
                // Dialogs are built once and kept on the activity, so later taps reuse the same
                // dialog and its listeners.
                if (activity.vpnDialog == null) {
                    activity.vpnDialog = ConfirmDialog.create(activity, 2,
                            R.string.private_contact_dialog_important_title, R.string.private_contact_switch_off_entrance_prompt);
                    activity.vpnDialog.setPositiveListener(new HideEntranceConfirmListener(this));
                    activity.vpnDialog.setNegativeListener(new HideEntranceCancelListener(this));
                }
                activity.vpnDialog.show();
            }
        } else if ("private_contact_vpn".equals(key)) {
            // The dialog appears only while the VPN preference reads true; switching it off shows
            // nothing here.
            if (PrefUtil.getKeyBoolean("private_contact_vpn", false)) {
                if (activity.extraDialog == null) {
                    activity.extraDialog = ConfirmDialog.create(activity, 2,
                            R.string.private_contact_vpn_dialog_title, R.string.private_contact_vpn_dialog_description);
                    activity.extraDialog.setPositiveListener(new VpnConfirmListener(this));
                    activity.extraDialog.setNegativeListener(new VpnCancelListener(this));
                }
                activity.extraDialog.show();
                // This preference is set to false only on the path where the VPN dialog is shown.
                PrefUtil.setKey("private_contact_show_vpn_hangup_guide", false);
            }
            // The subtitle is refreshed from the current preference on every tap; if
            // VpnCancelListener later resets the preference, that listener updates the text
            // itself.
            activity.vpnCell.setAltText(activity.getString(PrefUtil.getKeyBoolean("private_contact_vpn", false) ?
                    R.string.private_contact_vpn_on_description : R.string.private_contact_vpn_off_description));
        } else if ("private_contact_incoming_call_setting".equals(key)) {
            // Falls back to 1 when no incoming call setting has been stored, so 1 is what gets
            // logged then.
            int keyInt = PrefUtil.getKeyInt("private_contact_incoming_call_setting", 1);
            StatsLogger.record("path_private_contact", "private_contact_incoming_call_operation", keyInt);
        }
    }

    @Override
    public void onScrollChanged(int scrollY) {

    }

    @Override
    public void onCellValueChanged(final String key, final Object value) {

    }
}
