package com.daltedex.smartdialer.listener;

class TaskEntry {
    String name;
    long intervalMillis;
    int priority;
    long lastRunMillis;
    AlarmAction task;

    @Override
    public String toString() {
        return name + ":" + intervalMillis + ":" + priority;
    }
}
