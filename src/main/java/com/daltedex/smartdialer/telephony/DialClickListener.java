/*
 * Dismisses a ConfirmDialog and then either places a call to the number or, in share mode, opens
 * an SMS composer addressed to it. The call path records the contact as last called before it
 * builds a CallDialer whose flags come from PhoneNumberFormatter.getCallFlags, and then starts
 * that dialer's pipeline.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.ArrayList;

final class DialClickListener implements View.OnClickListener {

    final ConfirmDialog dialog;
    final boolean shareMode;
    final long recordId;
    final Context context;
    final String number;

    DialClickListener(ConfirmDialog dialog, boolean shareMode, long recordId, Context context, String number) {
        this.dialog = dialog;
        this.shareMode = shareMode;
        this.recordId = recordId;
        this.context = context;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        // Any exception from dismiss is swallowed, so the call or the SMS still goes ahead even if
        // the dialog is already gone.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            //ignore here
        }

        if (!shareMode) {
            // recordId is the contact id; the call log matches the coming call to it.
            AppContext2.getInstance().getCalllogModel().setLastCalledContact(recordId);
            // The flags are computed from the same number that is dialled, so the two always
            // agree.
            CallDialer dialer = new CallDialer.CallDialerBuilder(context, number, PhoneNumberFormatter.getCallFlags(number, true)).build();
            dialer.startPipeline();
        } else {
            // The number becomes the only recipient in the list passed to createSmsIntent.
            ArrayList<String> list = new ArrayList<String>();
            list.add(number);
            Intent intent = IntentFactory.createSmsIntent(context, list, "");
            IntentFactory.startActivitySafely(intent, 0);
        }
    }
}
