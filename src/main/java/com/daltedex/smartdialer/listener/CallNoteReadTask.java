package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.oncall.CallRecordUtils;

class CallNoteReadTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        // Runs on the caller's thread, which is the worker thread when started through
        // AlarmTaskManager.triggerTasks.
        CallRecordUtils.syncRecordsToTodos();
    }
}
