/*
 * Hands out one process-wide single-thread ExecutorService, created lazily on the first request,
 * so the tasks submitted to it run one at a time in submission order.
 */
package com.daltedex.smartdialer.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleThreadExecutor {

    private static ExecutorService executor = null;

    private SingleThreadExecutor() {
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (SingleThreadExecutor.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return executor;
    }
}
