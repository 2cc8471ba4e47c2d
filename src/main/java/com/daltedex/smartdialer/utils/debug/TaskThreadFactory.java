/*
 * Names pool threads TAsyncTask #1, #2 and so on, counting from 1 for each factory instance.
 */
package com.daltedex.smartdialer.utils.debug;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    TaskThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement keeps each number unique even when threads are created at the same time.
        return new Thread(r, "TAsyncTask #" + this.threadNumber.getAndIncrement());
    }
}
