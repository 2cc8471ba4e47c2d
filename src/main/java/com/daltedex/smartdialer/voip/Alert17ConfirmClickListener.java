package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.voip.engine.CallManager;
import com.daltedex.smartdialer.voip.engine.CallResultListener;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class Alert17ConfirmClickListener implements View.OnClickListener {
    Alert17ConfirmClickListener(C2CCallDialogs owner, String number, String displayName, ContactItem contactItem, Context context, boolean is_vocieemail, CallResultListener engineListener, int callType, ConfirmDialog dialog) {
        this.owner = owner;
        this.number = number;
        this.displayName = displayName;
        this.contactItem = contactItem;
        this.context = context;
        this.is_vocieemail = is_vocieemail;
        this.engineListener = engineListener;
        this.callType = callType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The caller's input goes in as the display name. The call is dispatched first, then the
        // dialog is dismissed. That dialog is a ConsumeDataAlertDialog, so the caller's
        // DialogDismissListener hears of the dismiss after the call has started.
        CallManager.getInstance().dispatchOutgoingCallDefault(number, displayName, contactItem, context, is_vocieemail, engineListener, callType, false, false);
        dialog.dismiss();
    }

    final C2CCallDialogs owner;
    final Context context;
    final String number;
    final String displayName;
    final ContactItem contactItem;
    final boolean is_vocieemail;
    final CallResultListener engineListener;
    final int callType;
    final ConfirmDialog dialog;
}
