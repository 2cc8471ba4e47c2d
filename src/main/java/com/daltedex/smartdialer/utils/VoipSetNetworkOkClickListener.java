/*
 * Handles the OK button of the set-network dialog. It dismisses the dialog, stores the
 * don't-show-again choice when checked, opens the system settings screen, and logs a path_voip
 * stats event that holds the version and a timestamp under the ok-click key.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;

final class VoipSetNetworkOkClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final Context context;

    VoipSetNetworkOkClickListener(ConfirmDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The content view must contain a CheckBox with id no_show_again. Only a checked box
        // writes the preference, so leaving it unchecked never clears an earlier value.
        if (((CheckBox) dialog.getContentView()
                .findViewById(R.id.no_show_again)).isChecked()) {
            PrefUtil.setKey("voip_not_need_setnetwork", true);
        }
        // This action string is the platform's general settings screen, and the stored context
        // starts it.
        Intent intent = new Intent("android.settings.SETTINGS");
        context.startActivity(intent);

        long timestamp = System.currentTimeMillis();
        // The version is logged as a string, with 1100 passed as the fallback.
        String versionName = String.valueOf(
                PrefUtil.getKeyInt("voip_version", 1100));
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("voip_version", versionName);
        map.put("voip_inapp_set_network_click_ok", timestamp);
        StatsLogger.record("path_voip", map);
    }
}
