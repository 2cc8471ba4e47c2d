/*
 * Does nothing. Its registered entry still gets a run time recorded.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

class NoopTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
    }
}
