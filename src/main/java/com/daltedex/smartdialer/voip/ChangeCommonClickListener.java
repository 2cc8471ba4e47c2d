/*
 * On click, records the change-to-common-call analytics event, with a first-use copy while the
 * "voip_first_use" preference is true or unset. It then dismisses the dialog and dials the number
 * through the ordinary telephony dialer pipeline, passing the extra text as the call's alias.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class ChangeCommonClickListener implements View.OnClickListener {

    final C2CCallDialogs owner;
    final ConfirmDialog dialog;
    final String number;
    final String extraText;

    ChangeCommonClickListener(C2CCallDialogs owner, ConfirmDialog dialog, String number, String extraText){
        this.owner = owner;
        this.dialog = dialog;
        this.number = number;
        this.extraText = extraText;
    }


    @Override
    public void onClick(View v) {
        StatsLogger.logEvent("voip_without_network_action", (Object) "voip_action_change_common");
        if (PrefUtil.getKeyBoolean("voip_first_use", true)) {
            StatsLogger.logEvent("voip_first_without_network_action", (Object) "voip_action_change_common");
        }

        dialog.dismiss();
        // The third builder argument is 0, the same value the other telephony routes in this
        // package pass.
        new CallDialer.CallDialerBuilder(owner.context, number, 0)
                .setAlias(extraText)
                .build()
                .startPipeline();
    }

}
