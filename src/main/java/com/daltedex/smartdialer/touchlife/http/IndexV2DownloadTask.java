/*
 * Background job that refreshes the banner index JSON: when checkModified reports a new
 * Last-Modified value, it downloads the file under a temporary name, checks that it parses as a
 * JSON object, copies it over the live file and checks the copy. Only then does BannerCache reload
 * and TouchLifeManager dispatch code 7. The Last-Modified value stored through IndexV2Updater
 * decides whether a later run downloads again.
 */
package com.daltedex.smartdialer.touchlife.http;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.websearch.download.FileDownloader;

import java.io.File;

class IndexV2DownloadTask implements Runnable {

    final IndexV2Updater updater;
    IndexV2DownloadTask(IndexV2Updater updater){
        this.updater = updater;
    }

    @Override
    public void run() {
        String url = this.updater.getIndexUrl();
        try{
            HttpHelper.CheckResult checkResult = HttpHelper.checkModified(
                    url, this.updater.getLastModifiedTime());
            if (checkResult.modified) {
                DebugLog.logInfo("dbg UpdateIndexV2JSON", "begin download indexv2");
                String root = WebSearchLocalAssistant.getStorageRoot();
                File parent = new File(root);
                FileDownloader downloader = new FileDownloader(
                        AppContext2.getContext(),
                        url, parent, "index.v2.json.tmp", 1);
                final int size = downloader.getFileSize();
                // As with the font, success means the returned byte count equals getFileSize;
                // otherwise nothing is saved and the next allowed check retries.
                final boolean result = downloader.download(new IndexV2DownloadListener(this, size)) == size;
                if (result) {
                    DebugLog.logInfo("dbg UpdateIndexV2JSON", "download: finished");
                    File src = new File(parent, "index.v2.json.tmp");

                    // A temporary file that does not parse still has its Last-Modified saved, so
                    // the same server version is not fetched again; it is deleted and the live
                    // file is kept.
                    if ( ! this.updater.isValidFile(src)) {
                        DebugLog.logInfo("dbg UpdateIndexV2JSON",
                                String.format("check file %s error!", src.getPath()));
                        this.updater.saveLastModifiedTime(checkResult.lastModified);
                        src.delete();
                    } else {
                        File dst = new File(parent, "index.v2.json");
                        FileUtil.copyFile(src, dst);

                        // The copy is validated again; if that fails, only a stats event is sent,
                        // the time is not saved and the temporary file stays, so the next run
                        // after the interval downloads again.
                        if ( ! this.updater.isValidFile(dst)) {
                            WebSearchStats.reportCustomEvent("native download_index_v2json_check_error");
                        } else {

                            this.updater.saveLastModifiedTime(checkResult.lastModified);

                            DebugLog.logInfo("dbg UpdateIndexV2JSON",
                                    "call refreshListener <------- update index v2");
                            // The cache refresh and the indexData reload happen only after the
                            // live file has parsed as a JSON object.
                            BannerCache.getInstance().refresh();
                            BannerCache.indexData = BannerCache.getInstance().loadIndexData();
                            TouchLifeManager.getInstance().dispatchCode(7);
                            src.delete();
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            // As in the font task, only getLastModified's message is logged; other
            // NullPointerExceptions end the run silently.
            if ("no last modify time".equals(e.getMessage())) {
                DebugLog.logError("dbg UpdateIndexV2JSON",
                        "server response header has no last modified time!");
            }
        } catch (Exception e) {
            DebugLog.logError("dbg UpdateIndexV2JSON",
                    "download indexv2 error! " + e);
            e.printStackTrace();
        }
    }
}
