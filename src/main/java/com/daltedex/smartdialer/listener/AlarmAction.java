package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

/**
 * Interface for alarm triggered tasks
 */
public interface AlarmAction {
    void onAlarm(Context context, Intent intent);
}
