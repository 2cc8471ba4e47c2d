/*
 * Delegates to SkinStrategy.decideAutoDownloadManufactureSkin, which makes the download decision.
 * The task is registered hourly on cellular or wifi.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.SkinStrategy;

class SkinAutoDownloadTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        SkinStrategy.decideAutoDownloadManufactureSkin();
    }
}
