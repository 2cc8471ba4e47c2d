/*
 * Confirms turning VoIP off. It clears the updater's need-update flag, sends the deinit action to
 * VoipService, marks VoIP disabled in the dial settings config and closes the dialog.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.smartdialer.voip.SuperDialerUpdater;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class VoipDeinitClickListener
        implements View.OnClickListener
{
    final SettingsDialAndDualSimConfig config;
    final ConfirmDialog dialog;
    
    VoipDeinitClickListener(SettingsDialAndDualSimConfig config, ConfirmDialog dialog)
    {
        this.config = config;
        this.dialog = dialog;
    }
    
    public void onClick(View view)
    {
        SuperDialerUpdater.getInstance().setNeedUpdate(false);
        VoipService.startVoipWithAction(config.activity, "voip_action_deinit_voipcore", null);
        config.setVoipEnabled(false);
        // The dialog closes only after the three calls above return.
        dialog.dismiss();
    }
}
