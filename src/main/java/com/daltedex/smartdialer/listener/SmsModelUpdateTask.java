/*
 * One SmsModelUpdater checks for a model update and then for filter updates. If the first check
 * throws, the second is skipped for that run.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.sms.SmsModelUpdater;

class SmsModelUpdateTask implements AlarmAction {

    @Override
    public void onAlarm(Context context, Intent intent) {
        SmsModelUpdater updater = new SmsModelUpdater();
        updater.checkSmsModelUpdate();
        updater.checkFilterUpdates();
    }
}
