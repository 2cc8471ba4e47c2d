/*
 * Handles a broadcast by loading the native library through TEngine.LoadSoFile and, only when that
 * succeeds, initializing AppContext2 and forwarding the SOCKET_SETUP action to Troy.onSocketSetup.
 */
package com.daltedex.smartdialer.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.debug.DebugLog;

public class SocketInfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (TEngine.LoadSoFile()) {
            AppContext2.initialize(context.getApplicationContext());
            if (action.equals("com.daltedex.smartdialer.SOCKET_SETUP")) {
                Troy.onSocketSetup();
                DebugLog.logInfo("troy_tag", "Troy socket finish setup!");
            }
        }
    }

}
