/*
 * Background job that refreshes the index icon font: it asks the server for the font's
 * Last-Modified header through HttpHelper.checkModified, and only when that differs from the value
 * IndexFontUpdater stored does it download the file under a temporary name. A download whose byte
 * count equals the size the downloader reported is recorded, copied over the live font file and
 * loaded through IconFonts.reload.
 */
package com.daltedex.smartdialer.touchlife.http;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.download.FileDownloader;

import java.io.File;

class IndexFontDownloadTask implements Runnable {
    final IndexFontUpdater updater;

    IndexFontDownloadTask(IndexFontUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        String url = this.updater.getFontUrl();
        try {
            HttpHelper.CheckResult checkResult = HttpHelper.checkModified(
                    url, this.updater.getLastModifiedTime());
            if (checkResult.modified) {
                DebugLog.logInfo("dbg UpdateIndexFont", "begin download yp_index.ttf");
                String root = WebSearchLocalAssistant.getStorageRoot();
                File parent = new File(root);
                FileDownloader downloader = new FileDownloader(
                        AppContext2.getContext(),
                        url, parent, "yp_index.ttf.tmp", 1);
                final int size = downloader.getFileSize();
                // Success is judged only by the returned count equalling getFileSize; a short
                // count leaves the live font and the stored time unchanged, so the next allowed
                // check downloads again.
                boolean result = downloader.download(new FontDownloadListener(this, size)) == size;
                if (result) {
                    DebugLog.logInfo("dbg UpdateIndexFont", "download: finished");
                    // The new Last-Modified value is stored before the copy, so if copying throws,
                    // later checks see no change and skip the download until the server value
                    // changes.
                    this.updater.saveLastModifiedTime(
                            checkResult.lastModified);
                    File src = new File(parent, "yp_index.ttf.tmp");
                    File dst = new File(parent, "yp_index.ttf");
                    FileUtil.copyFile(src, dst);
                    IconFonts.reload();
                }
            }
        } catch (NullPointerException e) {
            // Only the message from HttpHelper.getLastModified is logged; any other
            // NullPointerException, such as the one checkModified raises after a failed HEAD
            // request, ends the run with no log.
            if ("no last modify time".equals(e.getMessage())) {
                DebugLog.logError("dbg UpdateIndexFont",
                        "server response header has no last modified time!");
            }
        } catch (Exception e) {
            DebugLog.logError("dbg UpdateIndexFont",
                    "download yp_index.ttf error! " + e);
            e.printStackTrace();
        }
    }
}
