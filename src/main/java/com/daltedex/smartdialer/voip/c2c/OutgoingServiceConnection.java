package com.daltedex.smartdialer.voip.c2c;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.IVoipService;

/**
 * Binds the call screen to VoipService. Once the service is there the screen reads the current
 * call, builds its views, listens for call broadcasts and checks whether the number is blocked.
 */
class OutgoingServiceConnection implements ServiceConnection {
    final VoipOutgoingActivity activity;

    OutgoingServiceConnection(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.voipRemote = IVoipService.Stub.asInterface(service);
        activity.refreshCurrentCall();
        if (activity.currentCall == null) {
            DebugLog.logError("VOIPCALL", "no current call when the service connected, finish");
            activity.finish();
            return;
        }
        activity.setupUi();
        activity.registerCallReceiver();
        activity.checkBlockedCall();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.voipRemote = null;
    }
}
