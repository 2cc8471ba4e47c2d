/*
 * Calls NetworkUtil.updateProxyAddressIfNeeded, which decides for itself whether to update. The
 * task's interval is three days.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.NetworkUtil;

class ProxyAddressUpdateTask implements AlarmAction {

    @Override
    public void onAlarm(Context context, Intent intent) {
        NetworkUtil.updateProxyAddressIfNeeded();
    }
}
