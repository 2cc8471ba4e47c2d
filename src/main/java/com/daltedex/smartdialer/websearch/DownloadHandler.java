package com.daltedex.smartdialer.websearch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * Hears how the update of the search pages goes and reports it: obj is the step (1 download,
 * 2 unpack, 3 deploy) and what its state (-1 started, -2 nothing new, -100 download failed,
 * 0 begun, 1 done, 2 failed, 3 rollback failed).
 */
class DownloadHandler extends Handler {
    final WebSearchLocalUpdater updater;

    DownloadHandler(WebSearchLocalUpdater updater, Looper looper) {
        super(looper);
        this.updater = updater;
    }

    @Override
    public void handleMessage(Message msg) {
        int stepCode = msg.obj instanceof Integer ? (Integer) msg.obj : 0;
        String step = stepCode == 1 ? "download" : stepCode == 2 ? "unzip" : "deploy";
        String state;
        switch (msg.what) {
            case -1:
            case 0:
                state = "start";
                break;
            case -2:
                state = "not_modified";
                break;
            case 1:
                state = "success";
                break;
            case 3:
                state = "rollback_failed";
                break;
            default:
                state = "failed";
                break;
        }
        DebugLog.logInfo("WebSearchLocalUpdater", step + " " + state);
        WebSearchStats.reportCustomEvent("native websearch_update_" + step + "_" + state);
    }
}
