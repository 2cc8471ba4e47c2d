/*
 * Downloads an element's icon zip, extracts it into the BannerCache activity directory and, after
 * a successful extraction, stores a ready flag and notifies TouchLifeManager. The ElementInfo
 * supplies the type check and the link, and the owning BannerCache supplies the directory.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.touchlife.banner.ZipUtils;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.io.InputStream;

class ActivityIconTask implements Runnable {

    final ElementInfo notice;
    final BannerCache owner;

    ActivityIconTask(BannerCache owner, ElementInfo notice) {
       this.owner = owner;
        this.notice = notice;
    }

    @Override
    public void run() {
        // Any count other than BannerCache.ACTIVITY_TYPE makes the task do nothing.
        if (BannerCache.ACTIVITY_TYPE.equals(notice.count)) {
            String imgUrl = notice.iconZipLink;
            // The name is the text after the last slash, e.g. a link ending in /a/icons.zip gives
            // icons.zip; with no slash, lastIndexOf gives -1, and -1 + 1 = 0 keeps the whole link.
            String imgFileName = notice.iconZipLink.substring(notice.iconZipLink.lastIndexOf("/") + 1);
            String imgPath = owner.getActivityDir();
            File dir = new File(imgPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File zipFile = new File(imgPath, imgFileName);
            // The zip is deleted after extraction, so this check only skips work while a zip of
            // that name is still on disk.
            if (!zipFile.exists()) {
                DebugLog.logInfo("IndexDataManager", "begin down activity link: " + imgUrl);
                InputStream is = null;
                try {
                    is = ImageUtil.openUrlStream(imgUrl);
                    if (is == null) {
                        return;
                    }

                    // Deleting the partial file keeps the existence check above from skipping a
                    // later attempt because of a broken download.
                    if (!ImageUtil.writeStreamToFile(zipFile, is)) {
                        zipFile.delete();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    zipFile.delete();
                    return;
                }
                boolean ret = false;
                try {
                    ret = zipFile.exists() && ZipUtils.unzip(zipFile, imgPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    zipFile.delete();
                    return;
                }
                // The zip is removed whether or not extraction worked; the ready flag and
                // dispatchCode(2) follow only a successful unzip.
                zipFile.delete();
                if (ret) {
                    PrefUtil.setKey("INDEX_ACTIVITY_ICON_READY", true);
                    DebugLog.logInfo("ycs", "call refreshListener   <------- pic download zip finished!");
                    TouchLifeManager.getInstance().dispatchCode(2);
                }
            }
        }
    }
}
