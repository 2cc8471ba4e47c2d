/*
 * Measures how many bytes this app's UID sends and receives while off Wi-Fi, and reports that
 * amount once Wi-Fi is back. A baseline of the UID's TrafficStats counters and a start time is
 * kept in preferences, and -1 in the byte keys means no measurement is running. Both entry points
 * start a baseline when off Wi-Fi with none stored. When on Wi-Fi with a baseline, they log the
 * difference, clear the baseline and upload a stats event, and they differ only in the type label
 * sent.
 */
package com.daltedex.smartdialer.net;

import android.content.Intent;
import android.net.TrafficStats;
import android.os.Process;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class TrafficMonitor {

    public static void networkConnectivityChanged(Intent intent) {
        int uid = Process.myUid();
        boolean isWifiOn = NetworkUtil.isWifi();
        long currentReceived = TrafficStats.getUidRxBytes(uid);
        long currentTransmitted = TrafficStats.getUidTxBytes(uid);
        if (isWifiOn) {
            // Example: a stored baseline of 2000 received bytes and a current counter of 9500 give
            // bytes_received 7500.
            long initReceived = PrefUtil.getKeyLong("traffic_monitor_received_bytes", -1L);
            long initTransmitted = PrefUtil.getKeyLong("traffic_monitor_transmitted_bytes", -1L);
            // Both byte keys must be non-negative; clearTrafficStat resets them to -1, so each
            // baseline is reported at most once.
            if (initReceived >= 0 && initTransmitted >= 0) {
                long beginTimeStamp = PrefUtil.getKeyLong("traffic_monitor_begin_timestamp", 0L);
                DebugLog.logInfo("milo", "rx:" + (currentReceived - initReceived) + "|tx:" + (currentTransmitted - initTransmitted) + "|time:" + (System.currentTimeMillis() - beginTimeStamp));
                clearTrafficStat();
                uploadTrafficStat(currentReceived - initReceived, currentTransmitted - initTransmitted, beginTimeStamp, "connectivity_change");
            }
        } else if (PrefUtil.getKeyLong("traffic_monitor_received_bytes", -1L) < 0 || PrefUtil.getKeyLong("traffic_monitor_transmitted_bytes", -1L) < 0) {
            PrefUtil.setKey("traffic_monitor_received_bytes", currentReceived);
            PrefUtil.setKey("traffic_monitor_transmitted_bytes", currentTransmitted);
            PrefUtil.setKey("traffic_monitor_begin_timestamp", System.currentTimeMillis());
        }
    }

    public static void periodicallyCheckTrafficStat() {
        boolean isWifiOn = NetworkUtil.isWifi();
        long initReceived = PrefUtil.getKeyLong("traffic_monitor_received_bytes", -1L);
        long initTransmitted = PrefUtil.getKeyLong("traffic_monitor_transmitted_bytes", -1L);
        boolean hasInited = (initReceived >= 0 && initTransmitted >= 0);
        int uid = Process.myUid();
        long currentReceived = TrafficStats.getUidRxBytes(uid);
        long currentTransmitted = TrafficStats.getUidTxBytes(uid);
        // Off Wi-Fi with a baseline already running, or on Wi-Fi without one, nothing changes, so
        // an existing start point is never moved forward.
        if (isWifiOn && hasInited) {
            long beginTimeStamp = PrefUtil.getKeyLong("traffic_monitor_begin_timestamp", 0L);
            DebugLog.logInfo("milo", "rx:" + (currentReceived - initReceived) + "|tx:" + (currentTransmitted - initTransmitted) + "|time:" + (System.currentTimeMillis() - beginTimeStamp));
            clearTrafficStat();
            uploadTrafficStat(currentReceived - initReceived, currentTransmitted - initTransmitted, beginTimeStamp, "period");
        } else if (!isWifiOn && !hasInited) {
            PrefUtil.setKey("traffic_monitor_received_bytes", currentReceived);
            PrefUtil.setKey("traffic_monitor_transmitted_bytes", currentTransmitted);
            PrefUtil.setKey("traffic_monitor_begin_timestamp", System.currentTimeMillis());

        }

    }

    /**
     * Only the byte keys are reset; the old begin timestamp stays until the next baseline
     * overwrites it, and the -1 values are what both callers read as not started.
     */
    private static void clearTrafficStat() {
        PrefUtil.setKey("traffic_monitor_received_bytes", -1L);
        PrefUtil.setKey("traffic_monitor_transmitted_bytes", -1L);
    }

    /**
     * begin_timestamp is the baseline's start time in milliseconds, not a duration; the elapsed
     * time appears only in the debug log.
     */
    private static void uploadTrafficStat(long received, long transmitted, long timestamp, String type) {
        Map<String, Object> m = new HashMap<>();
        m.put("bytes_received", received);
        m.put("bytes_transmitted", transmitted);
        m.put("begin_timestamp", timestamp);
        m.put("type", type);
        StatsLogger.log("path_traffic_stat", m);
    }
}
