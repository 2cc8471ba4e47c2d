/*
 * When the overseas call note is dismissed, starts a VoIP call through the receiver's owning
 * CallDialer to the number that has already been normalised.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.voip.VoipOverseaUtil;

class OverseaCallCallback implements VoipOverseaUtil.DismissCallback {

    final OutgoingCallReceiver receiver;
    final String number;

    OverseaCallCallback(OutgoingCallReceiver receiver, String number) {
        this.receiver = receiver;
        this.number = number;
    }

    @Override
    public void onDismiss() {
        receiver.owner.startVoipCallTo(number);
    }
}
