/*
 * Calls TakeOverManager.checkRemoteFile. The entry runs daily, and its network mask 4 means wifi
 * only.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.assist.TakeOverManager;

class TakeoverConflictReminderTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        TakeOverManager.checkRemoteFile();
    }
}
