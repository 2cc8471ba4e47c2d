/*
 * Collects device info, logs each entry, records it as a stats event and raises the
 * hardware_collect_times counter that BackgroundInitTask checks before it runs this task.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.DeviceInfoCollector;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.HashMap;

class HardwareCollectTask implements Runnable
{
    final BackgroundInitTask owner;

    HardwareCollectTask(BackgroundInitTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        final HashMap<String, Object> info = DeviceInfoCollector.collectDeviceInfo(owner.context);
        if (info != null)
        {
            for (String key : info.keySet())
            {
                DebugLog.logInfo("ycsss", String.format("", key, info.get(key)));
            }
        }
        // The event is recorded even when info is null.
        StatsLogger.record("path_hardware_collect", info);
        // Read, add one, write: the first run takes the counter from 0 to 1, which stops
        // BackgroundInitTask from running this again.
        PrefUtil.setKey("hardware_collect_times", PrefUtil.getKeyInt("hardware_collect_times", 0) + 1);
    }
}
