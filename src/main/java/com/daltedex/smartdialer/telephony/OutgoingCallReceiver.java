/*
 * Receives the result of VoipInCallReceiver's check and decides how a VoIP call for the owning
 * CallDialer proceeds. A positive count only shows a toast. Otherwise the number is normalised and
 * either routed through the overseas call note or placed directly through CallManager.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.widget.Toast;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.voip.C2CCallDialogs;
import com.daltedex.smartdialer.voip.VoipInCallReceiver;
import com.daltedex.smartdialer.voip.VoipOverseaUtil;
import com.daltedex.smartdialer.voip.engine.CallManager;
import com.daltedex.common.R;

class OutgoingCallReceiver extends VoipInCallReceiver {

    final CallDialer owner;
    final C2CCallDialogs.DialogDismissListener callListener;

    OutgoingCallReceiver(CallDialer dialer, C2CCallDialogs.DialogDismissListener listener) {
        owner = dialer;
        callListener = listener;
    }

    @Override
    public void onResult(Context context, int count) {
        super.onResult(context, count);

        // Any positive count blocks the VoIP call, and only the toast is shown.
        if (count > 0) {
            ToastUtil.showToast(owner.context, R.string.voip_c2c_unavailable_as_during_call, Toast.LENGTH_SHORT);
        } else {
            String number = owner.phoneNumber;
            // A leading 00 is rewritten to +, so 0044123 becomes +44123 before the international
            // check.
            if (number.startsWith("00")) {
                number = "+" + number.substring(2);
            }

            // The overseas note appears only when bit 0x40 of callFlags is clear and the number is
            // international; the call then starts from OverseaCallCallback when the note is
            // dismissed.
            if ((owner.callFlags & 0x40) == 0 && PhoneNumberValidator.isInternationalNumber(number)) {
                VoipOverseaUtil.showCallNote(owner.context, new OverseaCallCallback(this, number));
                StatsLogger.record("path_voip_oversea", "call_number", number);
            } else {
                CallManager.getInstance().placeCall(owner.context, 3, number, owner.displayName, false, true, null, callListener, true, false);
            }
            // Logged for both the overseas and the direct path, but not when the call was blocked
            // above.
            StatsLogger.record("path_make_call", "call_type", "voip");
        }
    }
}
