/*
 * Alarm action that runs CallRecordUtils.scanRecordFiles on each alarm, without using the context
 * or the broadcast.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.oncall.CallRecordUtils;

class OnCallStatsAction implements AlarmAction
{
    @Override
    public void onAlarm(Context context, Intent broadcast)
    {
        CallRecordUtils.scanRecordFiles();
    }
}
