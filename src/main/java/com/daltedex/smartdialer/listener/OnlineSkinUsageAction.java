/*
 * Alarm action that records a stats event naming the current skin package under the online-skin
 * path.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;

class OnlineSkinUsageAction implements AlarmAction
{
    @Override
    public void onAlarm(Context context, Intent broadcast)
    {
        String pkgName = SkinManager.getInstance().getCurrentSkinPackageName();
        // No event is logged when the package name is null or empty.
        if (!TextUtils.isEmpty(pkgName))
        {
            StatsLogger.record("path_online_skin", "online_skin_used_item", pkgName);
        }
    }
}
