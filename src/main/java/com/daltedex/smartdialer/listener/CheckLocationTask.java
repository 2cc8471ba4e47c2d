/*
 * Starts CityLocationHelper's location check. The task is registered hourly with the
 * cellular-or-wifi network mask.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.yellowpage.CityLocationHelper;

class CheckLocationTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        CityLocationHelper.startLocationCheck();
    }
}
