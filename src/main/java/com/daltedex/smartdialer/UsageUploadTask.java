/*
 * Timer task that records a usage event with id 099 and uploads pending stats whenever
 * TPApplication.foreground is false at run time.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.TimerTask;

class UsageUploadTask extends TimerTask
{
    final TPApplication.ForegroundTracker owner;

    UsageUploadTask(TPApplication.ForegroundTracker owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // The flag is read when the timer fires, so a return to the foreground before then skips
        // the upload.
        if (!TPApplication.foreground)
        {
            DebugLog.logDebug("TPApplication", "sending data in background");
            StatsLogger.record("path_usage_sequence", "usage_id", "099");
            StatsLogger.upload();
        }
    }
}
