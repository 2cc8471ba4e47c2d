package com.daltedex.smartdialer.telephony.plugin;

import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Positive button of the reverse dialog: the SIMs were told apart the wrong way round, so both
 * the call slot and the call-log slot are reversed, and the switches show it.
 */
class DialogConfirmListener implements View.OnClickListener {
    final DualSimCardSetting setting;
    final ConfirmDialog dialog;

    DialogConfirmListener(DualSimCardSetting setting, ConfirmDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        setting.reverseCallSlotSwitch.toggle();
        setting.reverseLogSlotSwitch.toggle();
        PrefUtil.setKey("dualsim_reverse_callslot", setting.reverseCallSlotSwitch.isChecked());
        PrefUtil.setKey("dualsim_reverse_logslot", setting.reverseLogSlotSwitch.isChecked());
        dialog.dismiss();
    }
}
