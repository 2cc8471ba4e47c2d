package com.daltedex.smartdialer.listener;

/**
 * Interface used to filter tasks with a trigger
 */
public interface TaskFilter {
    boolean shouldRun(TaskEntry entry);
}
