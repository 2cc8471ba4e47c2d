/*
 * Continue button of the network alert: it dispatches the outgoing call with the captured number,
 * contact and flags, then dismisses the alert.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.voip.engine.CallManager;
import com.daltedex.smartdialer.voip.engine.CallResultListener;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class ContinueCallClickListener implements View.OnClickListener {
    ContinueCallClickListener(C2CCallDialogs owner, String dial, ContactItem contactItem, Context context, boolean is_vocieemail, CallResultListener engineListener, int callType, ConfirmDialog dialog) {
        this.owner = owner;
        this.dial = dial;
        this.contactItem = contactItem;
        this.context = context;
        this.is_vocieemail = is_vocieemail;
        this.engineListener = engineListener;
        this.callType = callType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Passes an empty display name. Dismissing a NetworkChangeAlertDialog also unregisters its
        // receiver and calls its dismiss listener.
        CallManager.getInstance().dispatchOutgoingCallDefault(dial, "", contactItem, context, is_vocieemail, engineListener, callType, false, false);
        dialog.dismiss();
    }

    final C2CCallDialogs owner;
    final Context context;
    final String dial;
    final ContactItem contactItem;
    final boolean is_vocieemail;
    final CallResultListener engineListener;
    final int callType;
    final ConfirmDialog dialog;
}
