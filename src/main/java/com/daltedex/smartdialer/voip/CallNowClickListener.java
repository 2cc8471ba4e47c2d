/*
 * Handles the call-now button of the countdown dialog. It closes the dialog, stops the countdown
 * and places the same call the timer would place at its end, choosing the telephony dialer or the
 * VoIP call manager by a flag.
 */
package com.daltedex.smartdialer.voip;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;

import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.voip.engine.CallManager;

class CallNowClickListener implements View.OnClickListener {

    final C2CCallDialogs owner;
    final Dialog dialog;
    final CountDownTimer timer;
    final boolean isTelephonyCall;
    final String number;
    final String name;
    final ContactItem contact;

    CallNowClickListener(C2CCallDialogs owner, Dialog dialog, CountDownTimer timer, boolean isTelephonyCall,
        String number, String name, ContactItem contact) {
        this.owner = owner;
        this.dialog = dialog;
        this.timer = timer;
        this.isTelephonyCall = isTelephonyCall;
        this.number = number;
        this.name = name;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        // Dismissing and cancelling before dialing keeps the timer's onFinish from dialing a
        // second time, since that method dials only while the dialog is showing.
        dialog.dismiss();
        timer.cancel();
        if (isTelephonyCall) {
            // On the telephony route the call is labelled with the name as its alias.
            new CallDialer.CallDialerBuilder(owner.context, number, 0)
                    .setAlias(name)
                    .build()
                    .startPipeline();
        } else {
            CallManager.getInstance().dispatchOutgoingCallDefault(number, name,
                    contact, owner.context, false, owner, -1, false, false);
        }
    }
}
