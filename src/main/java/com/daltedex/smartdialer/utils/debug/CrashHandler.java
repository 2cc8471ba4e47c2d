/*
 * An uncaught exception handler that records a crash in analytics, in the saved crash log and as a
 * feedback message. It then passes the crash on to the handler that was the default when this
 * object was created.
 */
package com.daltedex.smartdialer.utils.debug;

import com.daltedex.smartdialer.feedback.FeedBackAndCrashUtil;
import com.daltedex.smartdialer.analytics2.StatsLogger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read at construction, so the handler kept here is whatever was the default before this
     * object was built.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StatsLogger.log("path_crash", "crash_timestamp", Long.valueOf(System.currentTimeMillis()));
        StatsLogger.log("path_crash", "crash_type", ex.getClass().getName());
        StatsLogger.log("path_usage_sequence", "usage_id", "089");
        // Each step reads the clock separately, so the recorded timestamps can differ slightly.
        CrashLogger.recordCrash(thread, ex, System.currentTimeMillis());
        FeedBackAndCrashUtil.getInstance().sendCrashMessage(thread, ex, System.currentTimeMillis());
        this.defaultHandler.uncaughtException(thread, ex);
    }
}
