/*
 * Negative button of the hide-entrance confirmation dialog: closes the dialog, turns the
 * hide-entrance preference off, logs the off state and unchecks the switch cell.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.smartdialer.settingspage.SettingsSwitchCell;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;

class HideEntranceCancelListener implements View.OnClickListener {
    final SettingsItemChangeListener owner;

    HideEntranceCancelListener(SettingsItemChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
            owner.activity.vpnDialog.dismiss();
            // Preference and switch cell are both set to false so the stored value and the visible
            // toggle agree.
            PrefUtil.setKey("private_contact_hide_entrance", false);
            StatsLogger.record("path_private_contact", "private_contact_entrance_state", false);
            ((SettingsSwitchCell)owner.activity.entranceCell).setBoolValue(false);
    }
}
