/*
 * Calls Activator.freshActivate. It is the first task registered, but registration order does not
 * set run order.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.tools.Activator;

class FreshActivateTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        Activator.freshActivate();
    }
}
