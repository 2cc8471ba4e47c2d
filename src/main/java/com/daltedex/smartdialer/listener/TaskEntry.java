package com.daltedex.smartdialer.listener;

class TaskEntry {
    String name;
    long intervalMillis;
    /** Allowed networks for AlarmTaskManager.isNetworkAllowed: 1 any, 2 cellular or wifi, 4 wifi only. */
    int networkMask;
    long lastRunMillis;
    AlarmAction task;

    @Override
    public String toString() {
        return name + ":" + intervalMillis + ":" + networkMask;
    }
}
