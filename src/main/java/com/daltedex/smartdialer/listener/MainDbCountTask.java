/*
 * Reaches the yellow page manager through the app's caller ID model and reports the local database
 * count. The task is registered daily on cellular or wifi.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;

class MainDbCountTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        AppContext2.getInstance().getCallerIdModel().getYellowPageManager().reportLocalDbCount();
    }
}
