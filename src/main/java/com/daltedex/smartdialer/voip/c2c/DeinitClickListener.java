/*
 * Confirm-button handler that switches the VoIP core off. It clears the updater's pending-update
 * flag, asks VoipService to deinit the core and hides the setting cells. It then marks the
 * setting's notifier as changed before notifying its observers, and closes the dialog last.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

import com.daltedex.smartdialer.voip.SuperDialerUpdater;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class DeinitClickListener implements View.OnClickListener {
    final C2CCenterSetting setting;
    final ConfirmDialog dialog;

    DeinitClickListener(final C2CCenterSetting setting,
                        final ConfirmDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SuperDialerUpdater.getInstance().setNeedUpdate(false);
        VoipService.startVoipWithAction(setting, "voip_action_deinit_voipcore", null);
        setting.hideCells();
        setting.notifier.markChanged();
        setting.notifier.notifyObservers();
        dialog.dismiss();
    }

}
