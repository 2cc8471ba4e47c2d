/*
 * Flushes AnalyticsLogger. The task is registered daily with mask 1, so any network is allowed.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.analytics.AnalyticsLogger;

class PerformanceMonitorTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        AnalyticsLogger.flush();
    }
}
