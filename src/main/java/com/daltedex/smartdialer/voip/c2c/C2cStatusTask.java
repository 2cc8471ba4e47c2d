package com.daltedex.smartdialer.voip.c2c;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.util.TimerTask;

/**
 * While a free call lasts, tells the walkie-talkie service again every 30 s that the line is busy,
 * as startC2cStatusTimer did at first.
 */
class C2cStatusTask extends TimerTask {
    final VoipOutgoingActivity activity;

    C2cStatusTask(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.daltedex.walkietalkie", "com.daltedex.andes.voip.MicroCallService"));
            intent.setAction("com.daltedex.andes.voip.action.ON_C2C_STATUS_CHANGE");
            Bundle bundle = new Bundle();
            bundle.putBoolean("c2c_busy_status", true);
            intent.putExtra("bundle", bundle);
            activity.startService(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
