/*
 * Downloads the image of each element into the banner cache directory, skipping any image whose
 * cache file already exists, and in mode 3 shrinks oversized images before saving. A second pass
 * then checks that every element's cache file exists. Only then do modes 1 and 3 set their
 * readiness preference and dispatch a refresh code through TouchLifeManager. A failed download is
 * swallowed, so the readiness step is skipped until a later run completes the set.
 */
package com.daltedex.smartdialer.touchlife.banner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltedex.smartdialer.touchlife.NoticeManager;
import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.util.List;

final class BannerDownloadTask implements Runnable {

    /**
     * Raw list whose entries are cast to ElementInfo in run.
     */
    final List items;
    /**
     * Picks the readiness key and dispatch code; values other than 1 and 3 only download.
     */
    final int mode;

    BannerDownloadTask(List elements, int mode) {
        items = elements;
        this.mode = mode;
    }

    @Override
    public void run() {

        /**
         * Download every image that is not cached locally yet
         */

        for (ElementInfo item : (List<ElementInfo>) items) {

            // The cache directory is looked up and created inside the loop, before each save.
            String logoDirPath = BannerCache.getInstance().getCacheDir();
            File dir = new File(logoDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String logoPath = BannerCache.getInstance().getCachePath(item.image);
            File logo = new File(logoPath);
            // An existing cache file counts as downloaded, so repeated runs fetch only the missing
            // images.
            if (!logo.exists()) {
                DebugLog.logInfo("ycs", String.format("ycs begin down banner link:%s, savePath:%s", item.image, logoPath));
                try {
                    byte[] cache = ImageUtil.downloadBytes(item.image);

                    Bitmap bitmap = BitmapFactory.decodeByteArray(cache, 0, cache.length);

                    // notice images are scaled down when they are too large
                    if (mode == 3) {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        // For example, a 300x100 image exceeds width 200 and is scaled toward
                        // 180x100, while a 150x110 image is kept as is.
                        if (w > 200 || h > 120) {
                            Bitmap last = BitmapCache.scaleBitmap(bitmap, 180, 100);
                            bitmap = last;
                        }
                    }

                    // Any exception above leaves this file unwritten, which makes the completion
                    // check fail.
                    ImageUtil.saveBitmapToFile(bitmap, logo);
                } catch (Exception ex) {

                }
            }
        }

        // With an empty list this stays true, so the readiness step still runs.
        boolean cancel = true;

        /**
         * Check if all banner has been downloaded
         */
        for (ElementInfo item : (List<ElementInfo>) items) {
            String logoPath = BannerCache.getInstance().getCachePath(item.image);
            File logo = new File(logoPath);

            // The first missing file ends the check with cancel false.
            if (!logo.exists()) {
                cancel = false;
                break;
            } else {
                cancel = true;
            }
        }

        if (cancel) {
            switch (mode) {
                case 1:

                    PrefUtil.setKey("INDEX_BANNER_IMAGE_READY_20150122", true);
                    DebugLog.logInfo("ycs", "call refreshListener  <------- banner download finished");

					TouchLifeManager.getInstance()
							.dispatchCode(1);

                    break;

                case 3:
                    PrefUtil.setKey("INDEX_MINI_BANNER_IMAGE_READY", true);
                    DebugLog.logInfo("ycs", "call refreshListener  <------- notice download finished");
                    TouchLifeManager.getInstance().dispatchCode(8);
                    NoticeManager.getInstance().showTabbarRedPoint();
                    break;
                default:
                    break;
            }
        }
    }
}
