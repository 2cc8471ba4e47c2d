/*
 * Calls UninstallRecorder.setEnabled(false) on every run, hourly, on any network.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.assist.UninstallRecorder;

class RecordUninstallTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        UninstallRecorder.setEnabled(false);
    }
}
