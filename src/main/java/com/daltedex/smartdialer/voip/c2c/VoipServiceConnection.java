/*
 * Service connection used to obtain the VoIP status interface. On connect it unbinds itself from
 * the setting activity, then stores the AIDL proxy in the setting's voipStatus field. A disconnect
 * is only logged.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.IVoipService;

class VoipServiceConnection implements ServiceConnection {
    final C2CCenterSetting setting;
    VoipServiceConnection(C2CCenterSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        setting.unbindService(this);
        setting.voipStatus = IVoipService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        DebugLog.logInfo("C2CCenter", "onServiceDisconnected");
    }

}
