/*
 * Turns a classified number into a VoIP service start. States 0 and 3 from classifyNumber start
 * the service with the OUTGOING_CALL action and are returned as 0; any other state is returned
 * unchanged without starting anything.
 */
package com.daltedex.smartdialer.voip.engine;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.voip.VoipService;

class OutgoingCallDispatcher extends ContactResolver {

    public OutgoingCallDispatcher(boolean showSystemPhoneNumber) {
        super(3, showSystemPhoneNumber);
    }

    @Override
    int computeResult(String number, String name, ContactItem item, Context context, boolean wasCallDeclined, boolean fromOem, boolean isFromVpn) {
        Pair<Integer, String> pair = classifyNumber(number);
        int state = pair.first;
        // classifyNumber may return a rewritten number, and that is the one put in the bundle.
        number = pair.second;
        if (state == 0 || state == 3) {
            Bundle data = new Bundle();
            data.putString("number", number);
            // With no contact item, id 0 is sent.
            data.putLong("id", item == null ? 0 : item.id);
            data.putBoolean("manualForceRecall", wasCallDeclined);
            data.putBoolean("from_oem", fromOem);
            data.putString("name", name);
            data.putBoolean("private_vpn", isFromVpn);
            VoipService.startVoipWithAction(context, "com.smartdialer.voip.action.OUTGOING_CALL", data);
            state = 0;
        }
        return state;
    }
}
