/*
 * Confirm handler for the data-use alert. It reads the no-show-again checkbox, records that
 * choice, starts the outgoing call with the captured arguments and then closes the alert.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.engine.CallManager;
import com.daltedex.smartdialer.voip.engine.CallResultListener;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class ConsumeDataConfirmClickListener implements View.OnClickListener {

    ConsumeDataConfirmClickListener(C2CCallDialogs owner, TextView no_show_again, String dial, String name, ContactItem contactItem, Context context, boolean is_vocieemail, CallResultListener engineListener, int callType, ConfirmDialog dialog) {
        this.owner = owner;
        this.no_show_again = no_show_again;
        this.number = dial;
        this.displayName = name;
        this.contactItem = contactItem;
        this.context = context;
        this.is_vocieemail = is_vocieemail;
        this.engineListener = engineListener;
        this.callType = callType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Tag 1 means checked, so voip_should_alert_consume_data is cleared for later calls. The
        // tag must already hold the Integer that setupNoShowAgain sets.
        if((Integer)no_show_again.getTag() == 1 ){
            PrefUtil.setKey("voip_should_alert_consume_data", false);
        }
        // The call is dispatched before dismiss, so the alert is still showing while dispatch runs
        // on this thread.
        CallManager.getInstance().dispatchOutgoingCallDefault(number, displayName, contactItem, context, is_vocieemail, engineListener, callType, false, false);
        dialog.dismiss();
    }

    final C2CCallDialogs owner;
    final TextView no_show_again;
    final Context context;
    final String number;
    final String displayName;
    final ContactItem contactItem;
    final boolean is_vocieemail;
    final CallResultListener engineListener;
    final int callType;
    final ConfirmDialog dialog;
}
