/*
 * Click handler that closes an optional ConfirmDialog and then dials the number through a new
 * CallDialer, which carries the supplied CallResultCallback and starts its pipeline right away.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DialWithModeListenerB implements View.OnClickListener {
    final ConfirmDialog dialog;
    final Context context;
    final String number;
    final String rawNumber;
    final CallDialer.CallResultCallback mode;

    DialWithModeListenerB(ConfirmDialog dialog, Context context, String number, String rawNumber,
                                 CallDialer.CallResultCallback mode) {
        super();
        this.dialog = dialog;
        this.context = context;
        this.number = number;
        this.rawNumber = rawNumber;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // A null dialog is accepted; the call is still placed.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The call flags are taken from rawNumber while the dialler gets number, so the two may
        // differ, for example a formatted number next to its raw input.
        CallDialer dialer = new CallDialer.CallDialerBuilder(context, number, PhoneNumberFormatter.getCallFlags(rawNumber, true)).setCallback(mode).build();
        dialer.startPipeline();
    }
}
