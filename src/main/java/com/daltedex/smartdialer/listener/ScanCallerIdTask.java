/*
 * Posts a ScanCallerIdDelayedTask to the app handler with a 5 × 1000 = 5000 ms delay and returns
 * at once. The runner therefore stamps this task as run before the lookup starts.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.daltedex.smartdialer.model.AppContext2;

class ScanCallerIdTask implements AlarmAction {

    @Override
    public void onAlarm(Context context, Intent intent) {
        AppContext2.getInstance().getHandler().postDelayed(new ScanCallerIdDelayedTask(this), DateUtils.SECOND_IN_MILLIS * 5);
    }
}
