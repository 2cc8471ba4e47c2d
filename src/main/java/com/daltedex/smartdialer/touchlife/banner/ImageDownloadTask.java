/*
 * Downloads each element's banner image and full-screen ad image into the banner cache, creating
 * the cache directory first if needed and skipping any image whose cache file already exists. Each
 * download fetches raw bytes, decodes them into a bitmap and saves that bitmap to a path that
 * BannerCache derives from the link. A successful full-screen save also asks NoticeManager to show
 * its red point. An exception in one image is caught there, so the loop carries on with the
 * remaining images and elements.
 */
package com.daltedex.smartdialer.touchlife.banner;

import android.graphics.BitmapFactory;

import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.NoticeManager;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Implemented as a Runnable so the network and file work can be handed to another thread, and it
 * keeps the element list it walks.
 */
final class ImageDownloadTask implements Runnable {
    final List elements;

    ImageDownloadTask(List list)
    {
        super();
        elements = list;
    }

    public void run()
    {
        for (Iterator iterator = elements.iterator(); iterator.hasNext();)
        {
            ElementInfo elementinfo = (ElementInfo)iterator.next();
            // The directory is checked inside the loop, so it is recreated if it disappears
            // between elements.
            File file = new File(BannerCache.getInstance().getCacheDir());
            if (!file.exists())
            {
                file.mkdirs();
            }
            String s = BannerCache.getInstance().getCachePath(elementinfo.image);
            file = new File(s);
            String s1 = BannerCache.getInstance().getCachePath(elementinfo.fullScreenAdImageLink);
            File file1 = new File(s1);
            byte abyte0[];
            // An existing cache file is never refreshed; only a missing file triggers a download.
            if (!file.exists())
            {
                DebugLog.logInfo("ycs", String.format("ycs begin down image link:%s, savePath:%s", new Object[] {
                    elementinfo.image, s
                }));
                try
                {
                    abyte0 = ImageUtil.downloadBytes(elementinfo.image);
                    ImageUtil.saveBitmapToFile(BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length), file);
                } catch (Exception e1) {
                    // a failed download is skipped
                }
            }
            if (!file1.exists()) {
                DebugLog.logInfo("ycs", String.format("ycs begin down full screen ad image link:%s, savePath:%s", new Object[] {
                        elementinfo.fullScreenAdImageLink, s1
                }));
                try {
                    abyte0 = ImageUtil.downloadBytes(elementinfo.fullScreenAdImageLink);
                    ImageUtil.saveBitmapToFile(BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length), file1);
                    // This is reached only when the download and save did not throw, so the red
                    // point follows a newly cached full-screen image.
                    NoticeManager.getInstance().showFullScreenRedPoint();
                } catch (Exception e) {
                    // a failed download is skipped
                }
            }
        }

    }
}
