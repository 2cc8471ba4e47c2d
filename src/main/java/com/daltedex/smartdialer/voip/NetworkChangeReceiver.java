/*
 * Forwards each broadcast it receives, whatever its action or extras, to VoipService by starting
 * it with the "action.voip.network_change" action and no extra data.
 */
package com.daltedex.smartdialer.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.debug.DebugLog;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.logDebug("VOIPENGINE", "NetworkChangeReceiver onReceive");
        VoipService.startVoipWithAction(context, "action.voip.network_change", null);
    }
}
