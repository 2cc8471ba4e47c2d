/*
 * On each broadcast, logs the action, wakes the VoIP engine, and runs a RegistrationCheckAction
 * through CallLogHelper with the application context instead of the receiver's context.
 */
package com.daltedex.smartdialer.voip.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class VoipCheckRegistrationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.logInfo("VoipCheckRegistrationReceiver", "onReceive: " + intent.getAction());
        VoipEngine.wakeInstance();
        CallLogHelper.execute(context.getApplicationContext(), new RegistrationCheckAction(this));
    }
}
