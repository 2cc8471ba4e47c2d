/*
 * Rather than doing work on the alarm thread, posts a BackupRunnable to the app handler, which
 * starts the backup there.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;

class BackupAndRestoreTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        AppContext2.getInstance().getHandler().post(new BackupRunnable(this));
    }
}
