/*
 * Broadcast receiver that closes the disconnect activity when it gets the disconnect-finish
 * action. Every broadcast is logged, but a null intent or any other action is otherwise ignored.
 */
package com.daltedex.smartdialer.voip.disconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class DisconnectFinishReceiver extends BroadcastReceiver {
    final VoipC2CDisconnectActivity activity;

    DisconnectFinishReceiver(VoipC2CDisconnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.logInfo("VOIPCALL", "Disconnect Receiver received!");
        if (intent != null && "com.smartdialer.voip.action.disconnect_finish".equals(intent.getAction())) {
            activity.finish();
        }
    }
}
