/*
 * Builds a new CommercialUDPListUpdater and calls its list update. The task is registered daily
 * with mask 2, cellular or wifi.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.net.android.CommercialUDPListUpdater;

class CommercialUdpUpdateTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        new CommercialUDPListUpdater().updateCommcercialUDPList();
    }
}
