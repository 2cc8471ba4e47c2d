/*
 * Throttles index v2 refreshes to one every ten minutes through a preference timestamp, starts
 * IndexV2DownloadTask on a new thread, and gives that task the index URL, the stored Last-Modified
 * value and a JSON validity check.
 */
package com.daltedex.smartdialer.touchlife.http;

import com.daltedex.smartdialer.touchlife.banner.FileReadUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import org.json.JSONObject;

import java.io.File;

public class IndexV2Updater {

    private static final long	CHECK_INDEX_V2_INTERVAL = 10*60*1000;

    public static IndexV2Updater instance;

    public static IndexV2Updater getInstance() {
        if (instance == null) {
            instance = new IndexV2Updater();
        }
        return instance;
    }

    public void checkForUpdate() {
        long now = System.currentTimeMillis();
        long lastCheck = PrefUtil.getKeyLong("UPDATE_INDEX_V2_LAST_CHECK", 0);
        if (now - lastCheck < CHECK_INDEX_V2_INTERVAL) {
            return;
        }
        // Saving the check time before starting the thread means a failed or rejected download
        // still waits the full interval.
        PrefUtil.setKey("UPDATE_INDEX_V2_LAST_CHECK", now);
        new Thread(new IndexV2DownloadTask(this)).start();
    }

    boolean isValidFile(File src) {
        // A file counts as valid only when FileReadUtil returns a JSONObject for its directory and
        // name; a null result rejects it.
        JSONObject jsonObject = FileReadUtil.readJsonObject(src.getParent(), src.getName());
        return jsonObject != null;
    }


    final String getLastModifiedTime() {
        return PrefUtil.getKeyString("UPDATE_INDEX_V2_LAST_MODIFIED_TIME", "");
    }

    final void saveLastModifiedTime(String value) {
        DebugLog.logInfo("dbg UpdateIndexV2JSON", "set last modified time: " + value);
        PrefUtil.setKey("UPDATE_INDEX_V2_LAST_MODIFIED_TIME", value);
    }	

    final String getIndexUrl() {
        return "http://files.backend.example/res/index.v2.json";
    }
}
