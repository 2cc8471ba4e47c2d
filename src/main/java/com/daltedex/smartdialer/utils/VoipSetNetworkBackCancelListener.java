/*
 * Runs when the set-network dialog is cancelled, for example with the back key. It dismisses the
 * dialog, records the don't-show-again choice, and logs a path_voip stats event that holds the
 * version and a timestamp under the back-click key.
 */
package com.daltedex.smartdialer.utils;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;

final class VoipSetNetworkBackCancelListener implements DialogInterface.OnCancelListener {
    final ConfirmDialog dialog;

    VoipSetNetworkBackCancelListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
        // The content view must hold a CheckBox with id no_show_again. Only a checked box writes
        // the preference, so an unchecked box leaves any earlier true value in place.
        if (((CheckBox) dialog.getContentView()
                .findViewById(R.id.no_show_again)).isChecked()) {
            PrefUtil.setKey("voip_not_need_setnetwork", true);
        }
        long timestamp = System.currentTimeMillis();
        // The version is logged as a string, with 1100 passed as the fallback.
        String versionName = String.valueOf(
                PrefUtil.getKeyInt("voip_version", 1100));
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("voip_version", versionName);
        map.put("voip_inapp_set_network_click_back", timestamp);
        StatsLogger.record("path_voip", map);
    }
}
