/*
 * Handles the cancel button of the set-network dialog. It dismisses the dialog, stores the
 * don't-show-again choice when checked, and logs a path_voip stats event that holds the version
 * and a timestamp under the cancel-click key.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;
import android.widget.CheckBox;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;

final class VoipSetNetworkCancelClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    VoipSetNetworkCancelClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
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
        long timestamp = System.currentTimeMillis();
        // The version is turned into a string, with 1100 passed as the fallback.
        String versionName = String.valueOf(
                PrefUtil.getKeyInt("voip_version", 1100));
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("voip_version", versionName);
        map.put("voip_inapp_set_network_click_cancel", timestamp);
        StatsLogger.record("path_voip", map);
    }
}
