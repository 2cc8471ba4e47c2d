/*
 * Throttles and starts index font refreshes, and keeps the font URL and the last seen
 * Last-Modified value in preferences for IndexFontDownloadTask.
 */
package com.daltedex.smartdialer.touchlife.http;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class IndexFontUpdater {

    /**
     * Ten minutes in milliseconds, 600000.
     */
    private static final long CHECK_FONT_INTERVAL = 10 * 60 * 1000;

    public static IndexFontUpdater instance;

    public static IndexFontUpdater getInstance() {
        if (instance == null) {
            instance = new IndexFontUpdater();
        }
        return instance;
    }

    public void checkForUpdate() {
        long now = System.currentTimeMillis();
        long lastCheck = PrefUtil.getKeyLong("UPDATE_INDEX_FONT_LAST_CHECK", 0);
        if (now - lastCheck < CHECK_FONT_INTERVAL) {
            return;
        }
        // The check time is saved before the thread starts, so even a failed download waits the
        // full interval; if the clock moves back, the negative difference keeps returning early
        // until the clock passes the saved time plus ten minutes.
        PrefUtil.setKey("UPDATE_INDEX_FONT_LAST_CHECK", now);

		new Thread(new IndexFontDownloadTask(this)).start();
    }

    final String getLastModifiedTime() {
        return PrefUtil.getKeyString("UPDATE_INDEX_FONT_LAST_MODIFIED_TIME", "");
    }

    final void saveLastModifiedTime(String value) {
        DebugLog.logInfo("dbg UpdateIndexFont", "set last modified time: " + value);
        PrefUtil.setKey("UPDATE_INDEX_FONT_LAST_MODIFIED_TIME", value);
    }	

    final String getFontUrl() {
        return "http://files.backend.example/res/yp_index.ttf";
    }
}
