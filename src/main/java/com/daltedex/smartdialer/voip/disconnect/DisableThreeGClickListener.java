/*
 * Click handler for a confirm dialog. It turns the stored 3G online setting off, asks the activity
 * to disconnect, then closes the dialog.
 */
package com.daltedex.smartdialer.voip.disconnect;

import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class DisableThreeGClickListener implements View.OnClickListener {
    final VoipC2CDisconnectActivity activity;
    final ConfirmDialog dialog;

    DisableThreeGClickListener(VoipC2CDisconnectActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The setting is stored before disconnectRemote runs, so the new value is already in place
        // during that call.
        PrefUtil.setKey("enable_3g_online_setting", false);
        activity.disconnectRemote();
        dialog.dismiss();
    }
}
