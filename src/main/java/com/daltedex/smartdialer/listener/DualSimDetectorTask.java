/*
 * Syncs dual SIM info using the context passed to the alarm. The task is registered daily with
 * mask 4, wifi only.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.telephony.DualSimSyncHelper;

class DualSimDetectorTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        DualSimSyncHelper.syncDualSimInfo(context);
    }
}
